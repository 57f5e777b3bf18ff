// Klasse Samples 
public class Sample {
	/* Objekte Samples */
	private String text;
	private String female_filePath;
	private String male_filePath;
	private float femaleRms;
	private float maleRms;

	/* Konstruktor */
	public Sample(String female_filePath, String male_filePath, String femaleRms, String maleRms, String text) {
		this.text = text;
		this.female_filePath = female_filePath;
		this.male_filePath = male_filePath;
		// Float.parseFloat throws on a non-numeric column, so a malformed line fails construction.
		this.femaleRms = Float.parseFloat(femaleRms);
		this.maleRms = Float.parseFloat(maleRms);
	}

	/* Get Methoden */
	public String getText() {
		return text;
	}

	/* Pfad je nach Geschlecht: 0 = weiblich, 1 = männlich */
	public String getPath(int FemaleOrMale) {
		// 0 selects female and 1 male; any other value returns placeholder text instead of a path.
		if (FemaleOrMale == 0) {
			return female_filePath;
		}

		else if (FemaleOrMale == 1) {

			return male_filePath;
		}

		return "Kein Pfad hinterlegt";
	}

	public float getRmsValue(int FemaleOrMale) {
		if (FemaleOrMale == 0) {
			return femaleRms;
		}

		else if (FemaleOrMale == 1) {

			return maleRms;
		}

		// An unknown selector yields 0 rather than an RMS level.
		return 0f;
	}
}
