package e.a.a;

/**
 * Stand-in for the rating-prompt library's listener, under the shrunk name the app uses: told the
 * id of the button pressed (DialogInterface.BUTTON_POSITIVE, -1, for rate).
 */
public interface e_2 {
	void a(int which);
}
