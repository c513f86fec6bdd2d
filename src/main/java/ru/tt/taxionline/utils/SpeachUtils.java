/*
 * Turns a non-negative integer or a ruble sum into a list of word tokens, maps each token to a WAV
 * asset path under speach/, and plays those files one after another. splitNumberToWords splits the
 * value into millions, thousands and the rest. addDigitsToWords spells each group, and
 * LangUtils.selectNumberForm picks the count word for it. playSequence chains files through the
 * completion listener, so each file starts only after the previous one ends; the static _player
 * holds the player of the latest sequence.
 */
package ru.tt.taxionline.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class SpeachUtils {
	/**
	 * Returns the decimal digits most significant first, e.g. 407 gives [4, 0, 7]; 0 gives an
	 * empty list.
	 */
	public static List<Integer> splitNumberToDigits(int value) {
		assert value >= 0;
		List<Integer> result = new LinkedList<Integer>();
		while (value > 0) {
			int digit = value % 10;
			value /= 10;
			result.add(0, digit);
		}
		return result;
	}

	/**
	 * Emits one token per digit scaled by its place, e.g. [3, 4, 5] gives "300", "40", "5"; zero
	 * digits are skipped unless they come first.
	 */
	private static void addDigitsToWords(List<Integer> number, List<String> result) {
		for (int i = 0; i < number.size(); ++i) {
			int order = number.size() - i - 1;
			int digit = number.get(i);
			if (i != 0 && digit == 0) {
				continue;
			}
			// A 1 in the tens place merges with the last digit into a teen token, e.g. [2, 1, 3]
			// gives "200", "13"; nothing follows the tens place, so the loop can stop.
			if (order == 1 && digit == 1) {
				digit = number.get(++i);
				result.add(Integer.toString(10 + digit));
				break;
			}
			result.add(Integer.toString(digit * pow10(order)));
		}
	}

	public static List<String> splitNumberToWords(int value) {
		assert value >= 0;
		List<String> result = new LinkedList<String>();
		// For 2,005,013 this emits "2" and the million form, then leaves 5,013 for the lower
		// groups.
		if (value >= 1000000) {
			int number = value / 1000000;
			List<Integer> digits = splitNumberToDigits(number);
			addDigitsToWords(digits, result);
			result.add(LangUtils.selectNumberForm(number, "mil", "milA", "milB"));
			value %= 1000000;
		}
		if (value >= 1000) {
			int number = value / 1000;
			List<Integer> digits = splitNumberToDigits(number);
			addDigitsToWords(digits, result);
			// hard set "a" form for the thousands part
			if (result.get(result.size() - 1).equals("1")) {
				result.set(result.size() - 1, "1a");
			}
			if (result.get(result.size() - 1).equals("2")) {
				result.set(result.size() - 1, "2a");
			}
			result.add(LangUtils.selectNumberForm(number, "1000", "1000a", "1000b"));
			value %= 1000;
		}
		if (value >= 1) {
			List<Integer> digits = splitNumberToDigits(value);
			addDigitsToWords(digits, result);
		}
		// Reached only for 0, since every positive value adds at least one token.
		if (result.isEmpty()) {
			result.add("0");
		}
		return result;
	}

	/**
	 * Group values stay below 1000, so callers pass at most 2 here and get at most 100.
	 */
	protected static int pow10(int value) {
		int result = 1;
		for (int i = 0; i < value; ++i) {
			result *= 10;
		}
		return result;
	}

	public static void playSum(Context context, BigDecimal sum) {

		Locale currentLocale = Locale.getDefault();
		// Speaks only when the default locale's language is Russian, and only below one billion,
		// the range the three groups cover.
		if (currentLocale.getLanguage().equalsIgnoreCase("ru")) {
			int value = Measures.toRuble(sum);
			if (value < 1000000000) {
				List<String> words = splitNumberToWords(value);
				words.add(LangUtils.selectNumberForm(value, "rub", "ruba", "rubb"));
				playWords(context, words);
			}
		}
	}

	public static void playNumber(Context context, int value) {
		// Values outside 0..999,999,999 are ignored without any sound.
		if (value < 1000000000 && value >= 0) {
			List<String> words = splitNumberToWords(value);
			playWords(context, words);
		}
	}

	public static void playWords(Context context, List<String> words) {
		List<String> sequence = fileSequenceFromWords(words);
		playSequence(context, sequence);
	}

	public static List<String> fileSequenceFromWords(List<String> words) {
		List<String> result = new LinkedList<String>();
		for (String word : words) {
			result.add(getAssetsFilenameForWord(word));
		}
		return result;
	}

	private static String getAssetsFilenameForWord(String word) {
		return String.format("speach/%s.wav", word);
	}

	private static MediaPlayer _player;

	/**
	 * The copy lets played entries be removed without touching the caller's list; an empty
	 * sequence makes files.get(0) throw IndexOutOfBoundsException.
	 */
	public static void playSequence(final Context context, final List<String> sequence) {
		_player = new MediaPlayer();
		final List<String> files = new LinkedList<String>(sequence);
		_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The head of the list is always the file that just finished, so dropping it
				// exposes the next one.
				files.remove(0);
				if (files.size() > 0) {
					playAssets(mp, context, files.get(0));
				} else {
					mp.release();
				}
			}
		});
		playAssets(_player, context, files.get(0));
	}

	private static void playAssets(MediaPlayer player, Context context, String filename) {
		try {
			// reset returns the player to the idle state so a new data source can be set, which
			// every file after the first needs.
			player.reset();
			AssetFileDescriptor desc = context.getAssets().openFd(filename);
			try {
				player.setDataSource(desc.getFileDescriptor(), desc.getStartOffset(), desc.getLength());
			} finally {
				// The descriptor is closed once the source is set, whether or not setDataSource
				// succeeds.
				desc.close();
			}
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
