/*
 * Plain holder for one stored timer: each player's clock as an hour, minute and second triple
 * (suffix 1 for player 1, 2 for player 2), a type with its addition time and after-moves count,
 * and each player's move count. DAOs fill it from rows, and the tests read it back field by field.
 */
package app.db.model;

/**
 * One row of the timer or current_timer table; selected is a list flag only, with no column.
 */
public class Timer {
	private long id;
	private String name;
	private String type;
	/**
	 * Player 1's start or remaining time; the tests split a second count into these three parts,
	 * so 3725 s becomes 1 h, 2 min, 5 s.
	 */
	private int hour1;
	private int minute1;
	private int second1;
	private int hour2;
	private int minute2;
	private int second2;
	/**
	 * Seconds added per move for the "Increment" type, or seconds the opponent's clock is held for
	 * "Delay", as the main screen tests show.
	 */
	private int additionTime;
	/**
	 * Moves a player makes before the addition time applies; with 1, a player's first move gets
	 * nothing and the second gets it.
	 */
	private int afterMoves;
	/**
	 * Moves made so far by player 1; pausing or leaving the game keeps this count in the running
	 * timer row.
	 */
	private int totalMove1;
	private int totalMove2;
	private boolean selected;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getHour1() {
		return hour1;
	}

	public void setHour1(int hour1) {
		this.hour1 = hour1;
	}

	public int getMinute1() {
		return minute1;
	}

	public void setMinute1(int minute1) {
		this.minute1 = minute1;
	}

	public int getSecond1() {
		return second1;
	}

	public void setSecond1(int second1) {
		this.second1 = second1;
	}

	public int getHour2() {
		return hour2;
	}

	public void setHour2(int hour2) {
		this.hour2 = hour2;
	}

	public int getMinute2() {
		return minute2;
	}

	public void setMinute2(int minute2) {
		this.minute2 = minute2;
	}

	public int getSecond2() {
		return second2;
	}

	public void setSecond2(int second2) {
		this.second2 = second2;
	}

	public int getAdditionTime() {
		return additionTime;
	}

	public void setAdditionTime(int additionTime) {
		this.additionTime = additionTime;
	}

	public int getAfterMoves() {
		return afterMoves;
	}

	public void setAfterMoves(int afterMoves) {
		this.afterMoves = afterMoves;
	}

	public int getTotalMove1() {
		return totalMove1;
	}

	public void setTotalMove1(int totalMove1) {
		this.totalMove1 = totalMove1;
	}

	public int getTotalMove2() {
		return totalMove2;
	}

	public void setTotalMove2(int totalMove2) {
		this.totalMove2 = totalMove2;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
