/*
 * Drives the real window through its Swing components on the event thread and checks what it plays
 * by reading back the raw PCM files that the sound device writes under /tmp, one file per sample
 * rate. The tests compare speech at 11025 Hz and noise at 8000 Hz. Each test gets a newly built
 * HearingTrainer, with the preferences file removed from a temporary home first. click clears both
 * output files, presses the button and polls isPlaying, so the assertions see only finished
 * output. Played gains come from a least-squares fit against the source recording, and live line
 * gains come from lines caught by openLine during playback.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the window, as HearingTrainer.main builds it, under Xvfb and with stubs/asound.conf
 * as the sound card: what plays is read back from the files the stand-in writes.
 */
class HearingTrainerTest {
	/**
	 * Index of list labels read by reader.listReader; entry 0 is the placeholder prompt, not a
	 * list.
	 */
	static final String INDEX = "data/audio/lists/index.dat";

	/**
	 * Static, so JUnit creates one directory for the whole class before ownHome runs, and every
	 * test shares the same home.
	 */
	@TempDir
	static Path home;

	/**
	 * Replaced before each test by start and, in closingTheWindowSaves..., by a second started().
	 */
	HearingTrainer trainer;

	@BeforeAll
	static void ownHome() {
		// Preferences are saved in the user's home: the tests use their own.
		System.setProperty("user.home", home.toString());
	}

	@BeforeEach
	void start() throws Exception {
		// Removing saved preferences makes every test begin at the defaults checked in
		// startShowsTheStartScreen (volume 65, font size 16), whatever an earlier test saved.
		Files.deleteIfExists(home.resolve(".hearingtrainer.properties"));
		trainer = started();
	}

	@AfterEach
	void close() throws Exception {
		// Lets playback started by this test finish before the window goes, so the next test's
		// output files hold only its own sound.
		waitForPlayback();
		edt(() -> trainer.jf_mainWindow.dispose());
	}

	static HearingTrainer started() throws Exception {
		// A one-element array carries the instance out of the lambda; invokeAndWait builds it on
		// the event thread and returns only once it exists.
		HearingTrainer[] created = new HearingTrainer[1];
		SwingUtilities.invokeAndWait(() -> created[0] = new HearingTrainer());
		return created[0];
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/**
	 * setSelectedItem fires the combo box's listeners, so the list loads the way a user's choice
	 * would load it.
	 */
	void choose(String label) throws Exception {
		edt(() -> trainer.jcomb_list.setSelectedItem(label));
	}

	/** Clicks a button and waits until the speech it started has played. */
	void click(javax.swing.JButton button) throws Exception {
		// Deleting both files first means gainDb and Files.size read only what this click played.
		for (int rate : new int[] { 8000, 11025 }) {
			Files.deleteIfExists(played(rate));
		}
		edt(button::doClick);
		waitForPlayback();
	}

	/**
	 * After the first 200 ms it polls for at most 500 × 20 ms = 10 s and returns quietly on
	 * timeout, so a stuck playback shows up as wrong file content in the caller.
	 */
	void waitForPlayback() throws InterruptedException {
		// The playing thread sets isPlaying itself, shortly after the click, and keeps it longer.
		Thread.sleep(200);
		for (int i = 0; i < 500 && trainer.player.isPlaying; i++) {
			Thread.sleep(20);
		}
	}

	static Path played(int rate) {
		// The rate in the name separates the speech file (11025) from the noise file (8000).
		return Path.of("/tmp/olcit_" + rate + "_1.raw");
	}

	static byte[] recording(String path) throws Exception {
		// Decodes the WAV resource to its PCM bytes without the header, so its length can be
		// compared with the raw file that was played.
		try (AudioInputStream in = AudioSystem.getAudioInputStream(HearingTrainerTest.class.getClassLoader().getResource(path))) {
			return in.readAllBytes();
		}
	}

	/** Least-squares gain in dB of what was played against a recording; no number for another recording. */
	static double gainDb(int rate, String path) throws Exception {
		// Both byte arrays are read as little-endian 16-bit samples.
		ShortBuffer p = ByteBuffer.wrap(Files.readAllBytes(played(rate))).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		ShortBuffer r = ByteBuffer.wrap(recording(path)).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
		double pr = 0, rr = 0;
		// Only samples present in both count, so a shorter file shortens the fit.
		for (int i = 0; i < Math.min(p.limit(), r.limit()); i++) {
			pr += p.get(i) * r.get(i);
			rr += r.get(i) * r.get(i);
		}
		// pr / rr is the g that minimises the sum of (p − g·r)²; for example, played samples at
		// half the recorded ones give 0.5, about -6.02 dB. Each short × short product is at most
		// 2^30, so it fits in an int before it is added.
		return 20 * Math.log10(pr / rr);
	}

	/** The open line of the stand-in device that plays at this rate, caught while it is open. */
	static SourceDataLine openLine(float rate) throws InterruptedException {
		// Polls for up to 300 × 5 ms = 1.5 s and then gives up with null.
		for (int i = 0; i < 300; i++) {
			for (Mixer.Info info : AudioSystem.getMixerInfo()) {
				for (Line line : AudioSystem.getMixer(info).getSourceLines()) {
					// Mixer.getSourceLines lists only open lines, and matching on the rate picks
					// the noise line (8000) or the speech line (11025).
					if (line instanceof SourceDataLine && ((SourceDataLine) line).getFormat().getSampleRate() == rate) {
						return (SourceDataLine) line;
					}
				}
			}
			Thread.sleep(5);
		}
		return null;
	}

	static float gain(Line line) {
		// Reads the MASTER_GAIN value in dB that the player set on the line.
		return ((FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN)).getValue();
	}

	Sample current() {
		// The entry drawn last, because i_randomnumber indexes lists.
		return trainer.lists[trainer.i_randomnumber];
	}

	float volume() {
		// The slider holds a percentage, so the default 65 becomes leveldB(0.65), the level
		// checked in startPlays....
		return trainer.leveldB(trainer.jsl_volume.getValue() * 0.01);
	}

	@Test
	void startShowsTheStartScreen() throws Exception {
		assertEquals("OLCIT – Oldenburger CI-Trainer", trainer.jf_mainWindow.getTitle());
		assertTrue(trainer.jf_mainWindow.isShowing());
		assertNotNull(trainer.jf_mainWindow.getIconImage());
		assertNotNull(trainer.jl_startlogo.getIcon());
		String[] labels = trainer.reader.listReader(INDEX);
		// 21 lists plus the placeholder at index 0.
		assertEquals(22, labels.length);
		assertEquals(labels.length, trainer.jcomb_list.getItemCount());
		assertEquals("Bitte eine Liste Auswählen!", trainer.jcomb_list.getItemAt(0));
		assertEquals("Sätze ohne Sinn", trainer.jcomb_list.getItemAt(21));
		// Playback buttons, difficulty and noise choices all stay off until a list is chosen and
		// the noise box is ticked.
		for (var c : new java.awt.Component[] { trainer.jb_start, trainer.jb_next, trainer.jb_repeat, trainer.jb_solution,
				trainer.jsl_advSetting_difficulty, trainer.jrb_swoosh, trainer.jrb_cocktail, trainer.jrb_street }) {
			assertFalse(c.isEnabled());
		}
		assertEquals(65, trainer.jsl_volume.getValue());
		assertEquals(16, trainer.jsl_fontSize.getValue());
	}

	@Test
	void everyLabelLoadsItsList() throws Exception {
		String[] labels = trainer.reader.listReader(INDEX);
		// Starts at 1 to skip the placeholder, which theFirstLabelReturnsToTheStartScreen covers.
		for (int i = 1; i < labels.length; i++) {
			Sample[] before = trainer.lists;
			choose(labels[i]);
			// Only proves that a new array was built for each choice, not that its contents
			// differ.
			assertNotSame(before, trainer.lists, labels[i]);
			assertTrue(trainer.jb_start.isEnabled(), labels[i]);
			assertFalse(trainer.jb_next.isEnabled(), labels[i]);
			assertTrue(trainer.lists.length >= 3, labels[i]);
			assertEquals(trainer.lists.length, trainer.i_randomarray.length, labels[i]);
			// Each entry needs two resolvable recordings: column 0 for the female voice and column
			// 1 for the male one.
			for (Sample s : trainer.lists) {
				assertNotNull(s, labels[i]);
				assertNotNull(getClass().getClassLoader().getResource(s.getPath(0)), s.getPath(0));
				assertNotNull(getClass().getClassLoader().getResource(s.getPath(1)), s.getPath(1));
			}
		}
	}

	@Test
	void theFirstLabelReturnsToTheStartScreen() throws Exception {
		choose("Obst");
		click(trainer.jb_start);
		choose("Bitte eine Liste Auswählen!");
		assertNull(trainer.lists);
		assertFalse(trainer.jb_start.isEnabled());
		assertFalse(trainer.jb_next.isEnabled());
		assertFalse(trainer.jb_repeat.isEnabled());
		assertFalse(trainer.jb_solution.isEnabled());
		assertTrue(trainer.jl_startlogo.isVisible());
		assertFalse(trainer.jtp_solution.isVisible());
	}

	@Test
	void startPlaysADrawnEntryAtTheVolumeSlidersLevel() throws Exception {
		choose("Obst");
		click(trainer.jb_start);
		assertFalse(trainer.jb_start.isEnabled());
		assertTrue(trainer.jb_next.isEnabled());
		// Equal byte counts show the whole recording played once, with nothing cut or added.
		assertEquals(recording(current().getPath(0)).length, Files.size(played(11025)));
		assertEquals(trainer.leveldB(0.65), gainDb(11025, current().getPath(0)), 0.05);
	}

	@Test
	void weiterDrawsEveryEntryOnceAndLoesungShowsIt() throws Exception {
		choose("Deutsche Städte");
		Set<Integer> drawn = new HashSet<>();
		click(trainer.jb_start);
		// Start draws the first of n entries and each Weiter click draws another, so the loop ends
		// after the n-th Weiter, which finds nothing left and shows the completion text; drawn.add
		// returning false would mean a repeated entry.
		do {
			assertTrue(drawn.add(trainer.i_randomnumber));
			assertEquals(volume(), gainDb(11025, current().getPath(0)), 0.05);
			edt(trainer.jb_solution::doClick);
			assertEquals(current().getText(), trainer.jtp_solution.getText());
			click(trainer.jb_next);
		} while (drawn.size() < trainer.lists.length);
		assertEquals(trainer.lists.length, drawn.size());
		assertTrue(trainer.jtp_solution.getText().startsWith("Diese Liste ist komplett"));
		assertFalse(trainer.jb_next.isEnabled());
		assertFalse(trainer.jb_repeat.isEnabled());
		assertFalse(trainer.jb_solution.isEnabled());

		// A list of 101 entries: its last free index, 100, is drawn too.
		edt(() -> trainer.newList(101));
		trainer.lists = new Sample[101];
		drawn.clear();
		// Preemptive, so the test ends after 10 s instead of spinning if the draws never reach all
		// 101 indices.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			while (trainer.i_randomcounter < 101) {
				trainer.randomNumber();
				drawn.add(trainer.i_randomnumber);
			}
		});
		assertEquals(101, drawn.size());
	}

	@Test
	void wiederholenPlaysTheSameEntryAgain() throws Exception {
		choose("Kleidung");
		click(trainer.jb_start);
		int entry = trainer.i_randomnumber;
		click(trainer.jb_repeat);
		assertEquals(entry, trainer.i_randomnumber);
		// Wiederholen replays the entry without drawing, so the counter stays at the one draw made
		// by Start.
		assertEquals(1, trainer.i_randomcounter);
		assertEquals(volume(), gainDb(11025, current().getPath(0)), 0.05);
	}

	@Test
	void theMaleVoicePlaysTheSecondColumn() throws Exception {
		choose("Berufe");
		edt(trainer.jcb_isNoise::doClick);
		edt(trainer.jrb_male::doClick);
		click(trainer.jb_start);
		assertEquals(volume(), gainDb(11025, current().getPath(1)), 0.05);
		// Noise level is master + file RMS − noise RMS + difficulty, with white noise at -13 and
		// the default difficulty -12; for example, volume -10 and RMS -25 give -10 − 25 + 13 − 12
		// = -34.
		assertEquals(volume() + current().getRmsValue(1) + 13 - 12, gainDb(8000, "data/audio/noises/white_noise.wav"), 0.05);
		edt(trainer.jrb_female::doClick);
		click(trainer.jb_repeat);
		assertEquals(volume(), gainDb(11025, current().getPath(0)), 0.05);
	}

	@Test
	void theChosenNoisePlaysUnderTheSpeech() throws Exception {
		choose("Sätze ohne Sinn");
		edt(trainer.jcb_isNoise::doClick);
		assertTrue(trainer.jrb_street.isEnabled());
		// Cocktail and street noise pick one of three files, so a match with any of them counts;
		// white noise has one file.
		String[][] noises = { { "white_noise" }, { "refactory1", "refactory2", "refactory3" }, { "street1", "street2", "street3" } };
		javax.swing.JRadioButton[] buttons = { trainer.jrb_swoosh, trainer.jrb_cocktail, trainer.jrb_street };
		float[] noiseRms = { -13, -20, -20 };
		for (int n = 0; n < buttons.length; n++) {
			edt(buttons[n]::doClick);
			// Start draws an entry only in the first round; later rounds replay the same entry, so
			// only the noise changes.
			click(n == 0 ? trainer.jb_start : trainer.jb_repeat);
			assertEquals(volume(), gainDb(11025, current().getPath(0)), 0.05);
			// master + (file RMS - noise RMS) + difficulty
			double expected = volume() + current().getRmsValue(0) - noiseRms[n] - 12;
			boolean heard = false;
			for (String noise : noises[n]) {
				// Another file gives a gain far off or NaN, and both fail the comparison, so the
				// results are ORed over the candidates.
				heard |= Math.abs(gainDb(8000, "data/audio/noises/" + noise + ".wav") - expected) < 0.05;
			}
			assertTrue(heard, noises[n][0]);
		}
	}

	/** Starts with the noise box ticked and catches the noise and the speech line while they are open. */
	SourceDataLine[] startWithNoise(String label) throws Exception {
		choose(label);
		edt(trainer.jcb_isNoise::doClick);
		// invokeLater leaves this thread free to catch the lines while the click's playback has
		// them open.
		SwingUtilities.invokeLater(trainer.jb_start::doClick);
		// Order matters to callers: index 0 is the noise line and index 1 the speech line.
		SourceDataLine[] lines = { openLine(8000), openLine(11025) };
		// Lets the playing threads set the gains of the lines they just opened.
		Thread.sleep(50);
		return lines;
	}

	@Test
	void theVolumeSliderChangesSpeechAndNoise() throws Exception {
		SourceDataLine[] lines = startWithNoise("Obst");
		// The new volume has to reach both lines while they are already playing.
		edt(() -> trainer.jsl_volume.setValue(25));
		assertEquals(trainer.leveldB(0.25), gain(lines[1]), 0.01);
		assertEquals(trainer.leveldB(0.25) + current().getRmsValue(0) + 13 - 12, gain(lines[0]), 0.01);
	}

	@Test
	void theDifficultySliderChangesTheNoise() throws Exception {
		SourceDataLine[] lines = startWithNoise("Obst");
		// The difficulty is changed only after playback ends, and the gain is then read from the
		// noise line caught earlier.
		waitForPlayback();
		assertEquals(volume() + current().getRmsValue(0) + 13 - 12, gain(lines[0]), 0.01);
		edt(() -> trainer.jsl_advSetting_difficulty.setValue(-6));
		assertEquals(volume() + current().getRmsValue(0) + 13 - 6, gain(lines[0]), 0.01);
		assertEquals(volume(), gain(lines[1]), 0.01);
	}

	@Test
	void theFontSizeSliderSizesTheSolution() throws Exception {
		choose("Obst");
		click(trainer.jb_start);
		edt(trainer.jb_solution::doClick);
		edt(() -> trainer.jsl_fontSize.setValue(30));
		// The font size is read from the attributes of the solution document's first paragraph.
		assertEquals(30, StyleConstants.getFontSize(trainer.styledoc.getParagraphElement(0).getAttributes()));
	}

	@Test
	void theStatusLineOpensTheAboutDialog() throws Exception {
		// Dispatched straight to the panel, so the panel's own mouse listener handles it without a
		// real pointer.
		MouseEvent entered = new MouseEvent(trainer.jp_statusLine, MouseEvent.MOUSE_ENTERED, 0, 0, 1, 1, 0, false);
		edt(() -> trainer.jp_statusLine.dispatchEvent(entered));
		assertEquals(trainer.co_mouseOver, trainer.jl_statusLine.getForeground());
		MouseEvent clicked = new MouseEvent(trainer.jp_statusLine, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false);
		// Posted with invokeLater so this thread can poll Window.getWindows for up to 250 × 20 ms
		// = 5 s while the dialog is up.
		SwingUtilities.invokeLater(() -> trainer.jp_statusLine.dispatchEvent(clicked));
		JDialog about = null;
		for (int i = 0; i < 250 && about == null; i++) {
			Thread.sleep(20);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && "About us".equals(((JDialog) w).getTitle())) {
					about = (JDialog) w;
				}
			}
		}
		assertNotNull(about);
		// The dialog's content pane holds the JOptionPane as its first component.
		JOptionPane pane = (JOptionPane) about.getContentPane().getComponent(0);
		assertNotNull(pane.getIcon());
		assertTrue(pane.getMessage().toString().startsWith("OLCIT – Oldenburger CI-Trainer\nVersion: 1.0.3"));
		// Copied into an effectively final local so the lambda can capture it.
		JDialog shown = about;
		edt(shown::dispose);
	}

	@Test
	void closingTheWindowSavesVolumeAndFontSizeForTheNextStart() throws Exception {
		edt(() -> {
			trainer.jsl_volume.setValue(40);
			trainer.jsl_fontSize.setValue(24);
			// Calling only the WinListener's windowClosing runs the save without the frame's own
			// close handling.
			for (WindowListener l : trainer.jf_mainWindow.getWindowListeners()) {
				if (l instanceof HearingTrainer.WinListener) {
					l.windowClosing(new WindowEvent(trainer.jf_mainWindow, WindowEvent.WINDOW_CLOSING));
				}
			}
		});
		edt(() -> trainer.jf_mainWindow.dispose());
		// The new instance reads the preferences just written to the temporary home.
		trainer = started();
		assertEquals(40, trainer.jsl_volume.getValue());
		assertEquals(24, trainer.jsl_fontSize.getValue());
	}
}
