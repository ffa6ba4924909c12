package app.db.model;

/**
 * One row of the settings table: a value stored under a name.
 */
public class Setting {
	/**
	 * Stays 0 until setId is called; neither constructor sets it.
	 */
	private long id;
	private String name;
	private String value;

	/**
	 * Empty constructor, for a row filled field by field through the setters.
	 */
	public Setting() {
	}

	public Setting(String name, String value) {
		this.name = name;
		this.value = value;
	}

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
