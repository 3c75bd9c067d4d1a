/*
 * Speaks price changes for quote items aloud on a background thread by stitching per-character
 * WAVE clips into one file and playing it. setData hands over the list of items, start launches
 * the thread, and run keeps sweeping that list. For each item flagged for sound it builds a text
 * with getSoundText and formatNumber, concatenates the clips that CommonInfo.soundMap names for
 * each character, and writes the result to the private file "tmpWaveFile". mediaPlay then plays
 * that file and blocks until reset marks playback complete. stop clears isLive, releases any
 * player and interrupts the thread.
 */
package com.drateto.function.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.drateto.core.QuoteItem;
import com.drateto.variable.object.CommonInfo;
import com.drateto.variable.utility.CommonUtility;
import com.drateto.variable.utility.PhoneUtility;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

/**
 * This class is to play sound when stock price change.
 */
public class SoundPlayer implements Runnable {

	/**
	 * Loop flag for run; set by start and cleared by stop, and checked after every item and every
	 * pass.
	 */
	private boolean isLive;
	/**
	 * Shared by reference with whoever called setData; run reads it on every pass and clears
	 * soundOn on its items.
	 */
	private ArrayList<QuoteItem> items;
	private Context context;
	/**
	 * Current player, or null when nothing is playing; reset releases it and nulls it.
	 */
	private MediaPlayer mediaPlay = null;
	/**
	 * Set false just before playback and true by reset; mediaPlay polls it to know when the clip
	 * has ended.
	 */
	private boolean soundPlayComplete;
	private Thread thread;
	/**
	 * Supplies the words spoken for numbers and price states, each looked up with a built-in
	 * default.
	 */
	private Properties messageProperties;

	public SoundPlayer(Context context) {
		this.context = context;
		messageProperties = CommonUtility.getMessageProperties(context);
	}

	/***************************************************************************
	 * start one thread to play sound of stock
	 */
	public void start() {
		// isLive must be true before the thread starts, or run's while loop would exit at once.
		isLive = true;
		thread = new Thread(this);
		thread.start();
	}

	/***************************************************************************
	 * stop the thread of play sound of stock
	 */
	public void stop() {
		if (thread != null) {
			isLive = false;
			// Releasing the player and setting soundPlayComplete lets a mediaPlay call blocked in
			// its wait loop return, so the thread can see isLive is false.
			reset();
			thread.interrupt();
			thread = null;
		}
	}

	/***************************************************************************
	 * combine sound file of each word of stock text, and play vioce
	 */
	public void run() {
		// Reused buffer; getSoundText empties it before every item.
		StringBuffer soundName = new StringBuffer();
		String soundtext;
		while (isLive) {
			for (int i = 0; i < getLen(); i++) {
				QuoteItem stk = getQuoteItem(i);
				if (checkSTKSoundPlay(stk)) {
					// soundOn is cleared before the slow work so that a later pass does not speak
					// the same update again until new data sets it.
					stk.soundOn = false; // 先關閉,要不然第二次進來時,還會進入此if, 造成stk沒來得及更新時, 又要做語音
					// Holds the first 40 header bytes of the first clip. It is filled only when
					// the text's first character has a clip, so if it does not, nothing is played
					// for this item.
					byte[] biWaveForSave = null;
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					soundtext = getSoundText(CommonInfo.soundMap, soundName, stk);
					char[] condition = soundtext.toCharArray();// 拆成一個字一個字,用來對應中文與發音檔

					for (int j = 0, cLen = condition.length; j < cLen; j++) {
						// Characters without an entry in soundMap, such as unmapped letters or
						// digits, add no audio.
						if (CommonInfo.soundMap.containsKey(condition[j])) {
							// 發音檔,可能會有多個,全部集合為同一個wave
							String sName = CommonInfo.soundMap.get(condition[j]);
							byte[] biWaveFile = CommonUtility.loadFile(context, sName);
							// Clip audio data starts after the standard 44-byte WAVE header; bytes
							// 40 to 43 of that header hold the data length.
							int waveIndex = 44; // 44個bytes是WAVE header
							int dataLen = 0; // byte data的長度
							if (null != biWaveFile) {
								if (j == 0) {
									biWaveForSave = new byte[40];
									System.arraycopy(biWaveFile, 0, biWaveForSave, 0, biWaveForSave.length);
								}
								dataLen = getIntegerFromBytes(biWaveFile, 40);
								// Every clip except the last one is copied one byte short of its
								// data length.
								if (j < cLen - 1) {
									dataLen = dataLen - 1;
								}									
								bos.write(biWaveFile, waveIndex, dataLen);
							}
						}
					}
					if (biWaveForSave != null) {
						try {
							int dataLen = bos.toByteArray().length;
							// Bytes 4 to 7 of the header are the RIFF chunk size, which is the
							// data length plus the 36 header bytes that follow them; for 1000 data
							// bytes that is 1036.
							biWaveForSave[4] = getBytesFromInteger(dataLen + 36)[0];
							biWaveForSave[5] = getBytesFromInteger(dataLen + 36)[1];
							biWaveForSave[6] = getBytesFromInteger(dataLen + 36)[2];
							biWaveForSave[7] = getBytesFromInteger(dataLen + 36)[3];
							// The same private file is overwritten for every item, so only one
							// utterance exists at a time.
							FileOutputStream fOut = context.openFileOutput("tmpWaveFile", Context.MODE_PRIVATE);
							// The file is the saved 40-byte header, then the 4-byte data length in
							// little-endian order, then the concatenated audio.
							fOut.write(biWaveForSave);
							fOut.write(getBytesFromInteger(dataLen));
							fOut.write(bos.toByteArray());
							fOut.flush();
							fOut.close();
							mediaPlay(CommonInfo.soundMap, getSoundFD("tmpWaveFile"));// 把對應的wave播放出來
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Pauses 200 ms after each item whether or not it spoke; an interrupt from stop
				// only ends the sleep early, and the isLive check below ends the sweep.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!isLive)
					break;
			}// end of for
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}// end of while
	}// end of run

	/**
	 * 找出WAVE對應的字串
	 * 
	 * @param soundMap
	 * @param soundName
	 * @param stk
	 * @return String
	 */
	private String getSoundText(HashMap<Character, String> soundMap, StringBuffer soundName, QuoteItem stk) {
		// Builds the name, α, either the YCLOSE word with the previous close or the last price, β,
		// the direction word, and then γ, δ and ε, which run looks up in soundMap like any other
		// character.
		String name = stk.id;
		name = stk.name;
		soundName.setLength(0);
		soundName.append(name);
		soundName.append("\u03b1");// α

		// A missing or "0" last price means no trade yet, so the previous close is spoken instead.
		if (stk.lastPrice == null || stk.lastPrice.equals("0")) {
			soundName.append(messageProperties.getProperty("YCLOSE", "昨收"));
			soundName.append(formatNumber(stk.preClosePrice));
		} else {
			soundName.append(formatNumber(stk.lastPrice));
			soundName.append("\u03b2");// β
			// For "+" and "-" the change amount follows the word; the limit-up, limit-down and
			// unchanged flags add only a word. Any other flag adds nothing after β.
			if (stk.upDownFlag.equals("+"))// 上漲
			{
				soundName.append(messageProperties.getProperty("UPP", "上漲"));
				soundName.append(formatNumber(stk.change));
			} else if (stk.upDownFlag.equals("-"))// 下跌
			{
				soundName.append(messageProperties.getProperty("DNP", "下跌"));
				soundName.append(formatNumber(stk.change));
			} else if (stk.upDownFlag.equals("*"))// 漲停
			{
				soundName.append(messageProperties.getProperty("UP_PRICE", "漲停"));
			} else if (stk.upDownFlag.equals("/"))// 跌停
			{
				soundName.append(messageProperties.getProperty("DOWN_PRICE", "跌停"));
			} else if (stk.upDownFlag.equals("="))// 平盤
			{
				soundName.append(messageProperties.getProperty("BAL", "平盤"));
			}
		}
		soundName.append("\u03b3");// γ
		soundName.append("\u03b4");// δ
		soundName.append("\u03b5");// ε
		return soundName.toString();
	}

	/**
	 * format the sound text, it will be more perfect when play sound
	 * 
	 * @param src the text to be changed from number to sound format
	 * @return String
	 */
	private String formatNumber(String src) {
		// Input of length 0 or 1 is returned unchanged; longer input is rewritten with unit words
		// inserted between the digits of the integer part, and the decimal part is appended as is.
		if (src.length() > 1) {
			String deal = src;
			if (deal.charAt(0) == '-' || deal.charAt(0) == '+') {
				deal = deal.substring(1);
			}
			int dot = deal.indexOf(".");
			if (dot == -1) {
				dot = deal.length();
			}
			StringBuilder soundText = new StringBuilder();
			char tenChar = messageProperties.getProperty("TEN", "十").charAt(0);
			char twoChar = messageProperties.getProperty("TWO", "兩").charAt(0);
			int number = 0;
			int add = 1;
			// Walks the integer digits from right to left, and add counts the place: 2 and 6 take
			// TEN, 3 and 7 HUNDRED, 4 and 8 THOUSAND, 5 MILLION, 9 BILLION and 10 TRILLION. A zero
			// digit gets no unit.
			for (int i = dot - 1; i > -1; i--) {
				number = deal.charAt(i);
				if (number != '0') {
					if (add == 2 || add == 6) {
						soundText.insert(0, tenChar);
					} else if (add == 3 || add == 7) {
						soundText.insert(0, messageProperties.getProperty("HUNDRED", "百"));
					} else if (add == 4 || add == 8) {
						soundText.insert(0, messageProperties.getProperty("THOUSAND", "千"));
					} else if (add == 5) {
						soundText.insert(0, messageProperties.getProperty("MILLION", "萬"));
					} else if (add == 9) {
						soundText.insert(0, messageProperties.getProperty("BILLION", "億"));
					} else if (add == 10) {
						soundText.insert(0, messageProperties.getProperty("TRILLION", "兆"));
					}
				}
				// Trace for "1250.5": the digits give 1 THOUSAND 2 HUNDRED 5 TEN 0. The steps
				// below drop the trailing 0 and turn the 2 into the TWO character, and ".5" is
				// appended.
				soundText.insert(0, (char) number);
				add++;
			}
			// 判輛为1時十個，没有做位十時，不報读
			if (soundText.indexOf(messageProperties.getProperty("ONE_TEN", "1十")) == 0) {
				soundText.deleteCharAt(0);
			} else if (soundText.length() > 1 && soundText.indexOf("2") == 0 && soundText.charAt(1) != tenChar) {
				soundText.setCharAt(0, twoChar);
			}

			// Finds where the run of trailing zeros begins. index stays above 0 whenever the text
			// has a nonzero lead, so one zero is never reduced to an empty string.
			int index = -1;
			for (int i = soundText.length() - 1; i > -1; i--) {
				if (soundText.charAt(i) == '0') {
					index = i;
				} else {
					break;
				}
			}
			if (index > 0) {
				String temp = soundText.substring(0, index);
				soundText.delete(0, soundText.length());
				soundText.append(temp);
			}
			// 判輛四万兩千時，兩不报读成二
			int twoIndex = 0;
			int len = soundText.length() - 1;
			while (true) {
				// The search begins at position 1, since a leading 2 was handled above; the last
				// position is skipped because it has no following character.
				twoIndex = soundText.indexOf("2", twoIndex + 1);
				if (twoIndex > -1) {
					if (twoIndex > 0 && twoIndex < len) {
						boolean former = soundText.charAt(twoIndex - 1) != tenChar;
						boolean later = soundText.charAt(twoIndex + 1) != tenChar;
						// A 2 with TEN on neither side becomes the TWO character; a 2 next to TEN
						// is kept as a digit.
						if (former && later) {
							soundText.setCharAt(twoIndex, twoChar);
						}
					}
				} else {
					break;
				}
			}
			src = soundText.toString() + deal.substring(dot);
		} else {
			if (src.equals("0")) {
				src = "0";
			}
		}

		return src;
	}

	/**
	 * mediaPlay
	 * 
	 * @param soundMap HashMap<Character,String>
	 * @param fd FileDescriptor
	 */
	private void mediaPlay(HashMap<Character, String> soundMap, FileDescriptor fd) {
		try {
			int volume = PhoneUtility.getPhoneVolume(context, AudioManager.STREAM_MUSIC);
			// soundPlayComplete is cleared before the player exists, so only reset, whether from a
			// listener, an exception or stop, can end the wait below.
			soundPlayComplete = false;
			mediaPlay = new MediaPlayer();
			mediaPlay.setDataSource(fd);
			mediaPlay.setLooping(false);
			mediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlay.setVolume(volume, volume);
			// Completion and error callbacks both call reset, which releases the player and sets
			// soundPlayComplete, ending the wait loop.
			mediaPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					reset();
				}
			});
			mediaPlay.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					reset();
					return false;
				}
			});
			mediaPlay.prepare();
			mediaPlay.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			reset();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			reset();
		} catch (Exception e) {
			e.printStackTrace();
			reset();
		}
		// Blocks the speaking thread in 10 ms steps, so clips never overlap and the next item
		// waits for this one to finish.
		while (!soundPlayComplete) {
			try {
				if (mediaPlay == null) {
					break;
				}
				Thread.sleep(10);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * getSoundFD
	 * 
	 * @return FileDescriptor
	 */
	private FileDescriptor getSoundFD(String soundName) {
		// Returns null if the file can't be opened or its descriptor can't be read.
		FileDescriptor fd = null;
		try {
			FileInputStream fIn = context.openFileInput(soundName);
			fd = fIn.getFD();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		return fd;
	}

	/**
	 * 停止並釋放播放器
	 */
	private void reset() {
		// Called from stop, from mediaPlay's catch blocks and from the player callbacks. It ends
		// with mediaPlay null and soundPlayComplete true.
		if (mediaPlay != null) {
			mediaPlay.stop();
			mediaPlay.release();
		}
		soundPlayComplete = true;
		mediaPlay = null;
	}

	/**
	 * get the size of quoteItem
	 * 
	 * @return int
	 */
	private int getLen() {
		return items != null ? items.size() : 0;
	}

	/**
	 * 判輛是否有播發音
	 * 
	 * @param stk
	 * @return boolean
	 */
	private boolean checkSTKSoundPlay(QuoteItem stk) {
		// An item speaks only if it is non-null, allows sound at all and has a pending update.
		return stk != null && stk.hasSoundPlay && stk.soundOn;
	}

	/**
	 * getQuoteItem
	 * 
	 * @param index
	 * @return QuoteItem
	 */
	private QuoteItem getQuoteItem(int index) {
		// Returns null when no list is set or the index is past its end, which checkSTKSoundPlay
		// then rejects.
		return items != null && index < getLen() ? items.get(index) : null;
	}

	/**
	 * setData
	 * 
	 * @param items ArrayList<QuoteItem>
	 */
	public void setData(ArrayList<QuoteItem> items) {
		this.items = items;
	}

	/**
	 * 把四個bytes合成一個Integer
	 * 
	 * @param b byte[]
	 * @param index int
	 * @return int
	 */
	private int getIntegerFromBytes(byte[] b, int index) {
		// Reads four bytes at index as a little-endian integer; the masks keep sign extension from
		// lower bytes out of the higher ones.
		int l = 0;
		l = b[0 + index] & 0xff;
		l |= ((long)b[1 + index] << 8);
		l &= 0xffff;
		l |= ((long)b[2 + index] << 16);
		l &= 0xffffff;
		l |= ((long)b[3 + index] << 24);
		return l;
	}

	/**
	 * 把整數拆成四個bytes
	 * 
	 * @param i int
	 * @return byte[]
	 */
	private byte[] getBytesFromInteger(int i) {
		// Splits i into four bytes, lowest first, which is the little-endian order WAVE headers
		// use.
		byte[] b = new byte[4];
		b[0] = (byte) (i & 0xff);
		b[1] = (byte) (i >> 8 & 0xff);
		b[2] = (byte) (i >> 16 & 0xff);
		b[3] = (byte) (i >> 24 & 0xff);
		return b;
	}
}
