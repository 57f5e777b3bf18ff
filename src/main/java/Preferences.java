import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class Preferences {
	/**
	 * Defaults for the first start; the constructor replaces them with the values that
	 * writePreferences saved.
	 */
	private int defaultGain = 65;
	private int fontSize = 16;

	/* Gespeichert im Home-Verzeichnis des Benutzers */
	private File file = new File(System.getProperty("user.home"), ".hearingtrainer.properties");

	// ####################################################################################

	public Preferences() {
		try (FileInputStream in = new FileInputStream(file)) {
			Properties props = new Properties();
			props.load(in);
			defaultGain = Integer.parseInt(props.getProperty("defaultGain"));
			fontSize = Integer.parseInt(props.getProperty("fontSize"));
		} catch (Exception e) {
			// Noch nichts gespeichert: die Standardwerte bleiben.
		}
	}

	// ####################################################################################
	// Schreibt die Werte für den nächsten Start
	public void writePreferences(String fontSize, String defaultGain) {
		Properties props = new Properties();
		props.setProperty("fontSize", fontSize);
		props.setProperty("defaultGain", defaultGain);
		try (FileOutputStream out = new FileOutputStream(file)) {
			props.store(out, null);
		} catch (Exception e) {
			System.out.println(e);
		}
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
