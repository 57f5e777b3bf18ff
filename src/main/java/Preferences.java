public class Preferences {
	/**
	 * Nothing ever changes these values, so the getters always return 65 and 16.
	 */
	private int defaultGain = 65;
	private int fontSize = 16;

	// ####################################################################################

	public Preferences() {

	}

	// ####################################################################################
	// Noch nicht umgesetzt, schreibt nichts.
	public void writePreferences(String fontSize, String defaultGain) {

	}

	// ####################################################################################
	// Lese Werte aus
	public int getdefaultGain() {
		return defaultGain;
	}

	public int getFontSize() {
		return fontSize;
	}
}
