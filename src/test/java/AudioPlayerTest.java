/*
 * Checks one worked case of getNoiseGain: master -10, file RMS -25, noise RMS -13 and difficulty 3
 * give -10 + (-25 + 13) + 3 = -19.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AudioPlayerTest {
	@Test
	void noiseGainIsMasterPlusFileRmsLessNoiseRmsPlusDifficulty() {
		// The example of getNoiseGain's comment.
		AudioPlayer player = new AudioPlayer();
		player.masterGain = -10;
		player.fileRms = -25;
		player.getNoiseGain(3, -13);
		assertEquals(-19, player.noiseGain, 1e-6);
	}
}
