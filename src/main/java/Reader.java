import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

//Reader von Textdateien für das Spiel
public class Reader {

	/* ###################################################################################################### */
	/* Bei dieser Datei wird mit dem Klassenlader gearbeitet. */
	public Sample[] SampleReader(String textPath) {
		// The resource is read twice: once to count lines for the array size, then to fill it. If
		// reading fails partway, the array is returned with null entries.
		Sample samples[] = new Sample[lineCounter(textPath)];
		try (BufferedReader br_buffer = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(textPath), StandardCharsets.UTF_8))) {
			String line = null;
			int i = 0;
			/* Durchlaufe Zeilen und finde Spalten raus, lies sie aus, erzeuge Objekt */
			while ((line = br_buffer.readLine()) != null) {

				// Each line needs at least five fields: female path, male path, female RMS, male
				// RMS, text. A ';' inside the text cuts it off at the fifth field.
				String[] values = line.split(";");
				samples[i] = new Sample(values[0], values[1], values[2], values[3], values[4]);
				i++;
			}
			return samples;

		} catch (Exception e) {
			System.out.println(e);
		}
		return samples;
	}

	public String[] listReader(String textPath) {
		String list[] = new String[lineCounter(textPath)];
		BufferedReader br_buffer;
		try {
			br_buffer = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(textPath), StandardCharsets.UTF_8));
			String line = null;
			int i = 0;
			/* Durchlaufe Zeilen und speichere jede Zeile in der Liste */
			while ((line = br_buffer.readLine()) != null) {
				list[i] = line;
				i++;
			}
			br_buffer.close();
			return list;

		} catch (Exception e) {
			System.out.println(e);
		}
		return list;
	}

	/**
	 * Returns 0 when the resource is missing, because the null stream makes the reader constructor
	 * throw.
	 */
	public int lineCounter(String textPath) {
		/* Zeilenzähler */
		int i = 0;
		BufferedReader br_buffer;
		try {
			br_buffer = new BufferedReader(new InputStreamReader(this.getClass().getResourceAsStream(textPath)));
			while (br_buffer.readLine() != null) {
				i++;
			}
			br_buffer.close();
			return i;
		} catch (Exception e) {
			System.out.println(e);
		}
		return i;
	}

}// Reader Ende
