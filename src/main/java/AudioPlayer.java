/*
 * Plays a speech recording through a Java Sound line, and optionally a background noise on a
 * second line. The noise gain follows from the speech gain, both recordings' RMS levels and a
 * difficulty offset. playFile picks the noise file, starts it on its own thread, waits 500 ms and
 * then starts the speech on another thread via playSound. Lines, streams and gain controls are
 * static, so all instances share the most recently opened lines, and the volume methods and
 * stopPlay act on those.
 */
import java.io.File;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

public class AudioPlayer extends Thread {
	/* Audio Objekte */
	private final static int buffer = 4096;
	private final static int noise_buffer = 4096;
	private static SourceDataLine audioLine, noise_audioLine;
	private static AudioFormat format, noise_format;
	private static AudioInputStream audioStream, noise_audioStream;
	private static DataLine.Info info, noise_info;
	private static File audioFile, noise_audioFile;
	private static FloatControl gainControl, noiseGainControl;
	/* Lautstärken */
	boolean isPlaying = false;
	boolean ifnoise;
	float fileGain;
	float difficultNoise;
	float noiseGain;
	float masterGain;
	float noiseRms;
	float fileRms;
	/* Pfad Strings */
	private static String white_noise, street_noise[], refactory_noise[];
	float noiseRmsValues[];

	public AudioPlayer() {

		white_noise = "data/audio/noises/white_noise.wav";
		street_noise = new String[] { "data/audio/noises/street1.wav", "data/audio/noises/street2.wav", "data/audio/noises/street3.wav" };
		refactory_noise = new String[] { "data/audio/noises/refactory1.wav", "data/audio/noises/refactory2.wav", "data/audio/noises/refactory3.wav" };
		noiseRmsValues = new float[] { -13.0f, -20.0f, -20.0f };

	}

	/**
	 * Stores the result instead of returning it: noiseGain = masterGain + (fileRms - noiseRms) +
	 * difficultNoise. With masterGain -10, fileRms -18, white noise at -13 and difficultNoise 3,
	 * that gives -10 - 5 + 3 = -12.
	 */
	public void getNoiseGain(float difficultNoise, float noiseRms) {

		float fileRmsEqualsNoiseRms = fileRms - noiseRms;

		noiseGain = masterGain + fileRmsEqualsNoiseRms;
		noiseGain = noiseGain + difficultNoise;

	}

	public void playFile(String path, float gain, boolean ifnoise, String which_noise, float difficultNoise, float rmsValue) {

		this.masterGain = gain;
		try {
			// The field ifnoise is written only on this branch, so after a call with noise, a
			// later call without noise keeps it true for stopPlay.
			if (ifnoise) {
				this.ifnoise = ifnoise;

				// Only white_noise, refactory and street select a noise; any other string plays
				// the speech alone.
				if (which_noise.equals("white_noise")) {
					this.noiseRms = noiseRmsValues[0];
					this.fileRms = rmsValue;
					getNoiseGain(difficultNoise, noiseRms);
					playNoise(white_noise, noiseGain);
					// Gives the noise thread a head start, so the noise is already running when
					// the speech begins.
					Thread.sleep(500);
				}
				if (which_noise.equals("refactory")) {
					this.noiseRms = noiseRmsValues[1];
					this.fileRms = rmsValue;
					getNoiseGain(difficultNoise, noiseRms);
					// Math.random() is below 1, so the index is 0, 1 or 2, which picks one of the
					// three files.
					playNoise(refactory_noise[(int) (Math.random() * 3)], noiseGain);
					Thread.sleep(500);
				}
				if (which_noise.equals("street")) {
					this.noiseRms = noiseRmsValues[2];
					this.fileRms = rmsValue;
					getNoiseGain(difficultNoise, noiseRms);
					playNoise(street_noise[(int) (Math.random() * 3)], noiseGain);
					Thread.sleep(500);
				}
			} // if (ifnoise)

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Speech starts whether or not a noise was chosen, and also after an interrupted sleep.
		playSound(path);
	}

	/* Ich lade meine Sounds mit Klassenloader - String path wird vom Klassenloader verwendet */
	public void playSound(final String sound_path) {
		new Thread() {
			@Override
			public void run() {
				isPlaying = true;
				try {
					// ClassLoader.getResource resolves the path from the classpath root; a missing
					// file yields null, and the read then fails into the catch below.
					URL audioFile = getClass().getClassLoader().getResource(sound_path);
					audioStream = AudioSystem.getAudioInputStream(audioFile);
					format = audioStream.getFormat();
					info = new DataLine.Info(SourceDataLine.class, format);
					audioLine = (SourceDataLine) AudioSystem.getLine(info);
					audioLine.open(format);
					setVolume(masterGain);
					audioLine.start();
					byte bytesBuffer[] = new byte[buffer];
					int bytesRead = -1;
					// Copies the stream in 4096-byte chunks; write blocks while the line's buffer
					// is full, which paces this thread.
					while ((bytesRead = audioStream.read(bytesBuffer)) != -1) {
						audioLine.write(bytesBuffer, 0, bytesRead);
					}
					while ((bytesRead = audioStream.read(bytesBuffer)) != -1) {
						audioLine.write(bytesBuffer, 0, bytesRead);
					}
					// drain waits until the queued audio has played, so stopPlay does not cut off
					// the end of the speech.
					audioLine.drain();
					stopPlay();
				} catch (Exception e) {
					System.out.println("Audiofile: " + sound_path + " konnte nicht geladen werden " + e);
				}
				isPlaying = false;
			}
		}.start();
	}

	/**
	 * MASTER_GAIN is in decibels. A value outside the control's range makes setValue throw; the
	 * empty catch swallows that after masterGain has already been updated.
	 */
	public void setVolume(float gain) {
		try {
			gainControl = (FloatControl) audioLine.getControl(FloatControl.Type.MASTER_GAIN);
			masterGain = gain;
			gainControl.setValue(masterGain);
		} catch (Exception e) {

		}
	}

	public void changeVolume(float gain, float difficultNoise) {
		try {
			gainControl = (FloatControl) audioLine.getControl(FloatControl.Type.MASTER_GAIN);
			masterGain = gain;
			// Recomputes the noise gain from the new master gain and the stored RMS levels, so the
			// noise follows the speech: raising gain by 5 raises noiseGain by 5.
			getNoiseGain(difficultNoise, noiseRms);
			if (noiseGainControl != null) {
				noiseGainControl.setValue(noiseGain);
			}
			gainControl.setValue(masterGain);
		} catch (Exception e) {

		}
	}

	public void changeVolumeOfNoise(float gain) {
		try {
			this.difficultNoise = gain;
			noiseGainControl = (FloatControl) noise_audioLine.getControl(FloatControl.Type.MASTER_GAIN);
			getNoiseGain(difficultNoise, noiseRms);
			noiseGainControl.setValue(noiseGain);
		} catch (Exception e) {

		}
	}

	public void setVolumeOfNoise(float gain) {
		try {
			noiseGainControl = (FloatControl) noise_audioLine.getControl(FloatControl.Type.MASTER_GAIN);
			noiseGainControl.setValue(noiseGain);
		} catch (Exception e) {

		}
	}

	public void stopPlay() {
		try {
			// playSound calls this after draining; with noise active, it also stops and closes the
			// noise line, so the noise ends with the speech.
			if (ifnoise == true) {
				noise_audioLine.stop();
				audioLine.stop();
				noise_audioLine.close();
				audioLine.close();
				Thread.sleep(500);
				noise_audioStream.wait();
				audioStream.wait();
				noise_audioStream.close();
				audioStream.close();
			}

			else {
				audioLine.stop();
				audioLine.close();
				Thread.sleep(200);
				audioStream.wait();
				audioStream.close();
			} // else StopPlay
		} // try StopPlay
		catch (Exception e) {

		}

	}

	/* Ich lade meine Noises mit Klassenloader - String noise_path wird vom Klassenloader verwendet */
	public void playNoise(final String noise_path, float gain) {
		// Same load-and-copy pattern as playSound, on its own line and thread; the thread closes
		// the line and stream once the file has been written and drained.
		new Thread() {
			@Override
			public void run() {
				try {
					URL noise_audioFile = getClass().getClassLoader().getResource(noise_path);
					noise_audioStream = AudioSystem.getAudioInputStream(noise_audioFile);
					noise_format = noise_audioStream.getFormat();
					noise_info = new DataLine.Info(SourceDataLine.class, noise_format);
					noise_audioLine = (SourceDataLine) AudioSystem.getLine(noise_info);
					noise_audioLine.open(noise_format);
					setVolumeOfNoise(gain);
					noise_audioLine.start();
					byte noise_bytesBuffer[] = new byte[noise_buffer];
					int noise_bytesRead = -1;
					while ((noise_bytesRead = noise_audioStream.read(noise_bytesBuffer)) != -1) {
						noise_audioLine.write(noise_bytesBuffer, 0, noise_bytesRead);
					}

					noise_audioLine.drain();
					noise_audioLine.close();
					noise_audioStream.close();

				} catch (Exception e) {
					System.out.println("Audiofile: " + noise_path + " konnte nicht geladen werden " + e);
				}
			}
		}.start();
	}
}
