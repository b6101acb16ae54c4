/*
 * Looks up dictionary entries stored as bit-coded chunks and turns them into text. The constructor
 * loads the decoding tables and the first chunk through a ResourceReader. search and searchIn
 * first scan the WordList headwords to pick a chunk, load it, then run binarySearch over the
 * entries inside it, decoding each probe with decodeWord. Headwords fall into four segments named
 * by the DICT_SEG_ constants, split by three boundary indexes that the constructor also passes to
 * Cursor. The reader's loaded chunk is shared state: every lookup reloads it, and binarySearch can
 * switch it to the previous chunk.
 */
package src;

import app.input.Decoder;
import java.io.IOException;
import java.io.InputStream;

/**
 * This class handle dictionary data query and retrivial api 
 *
 */
public class Dictionary {
    
    private static final byte SPACE_CODE = 0x20;

    /**
     * Selects which tables the constructor loads. The value 2 reads wordTable and byteTable; any
     * other value reads bitTable, the only table decodeWord walks.
     */
    private static int mode = 1;
    
    public static final short DICT_SEG_ANTONYM = 3;
    public static final short DICT_SEG_CE = 1;
    public static final short DICT_SEG_EC = 0;
    public static final short DICT_SEG_SYNONYM = 2;

	private static final byte SPACE_CHAPTER  = (byte) '\n';	

	/**
	 * Node where every decodeWord walk begins.
	 */
	private static     int rootIndex = 0x1b7;
        /**
         * Headword indexes where the segments after the first begin. The same values are handed to
         * Cursor in the constructor.
         */
        private static short firstBoundary = 117;
        private static short secondBoundary = 190;
        private static short thirdBoundary = 212;

	/**
	 * Holds 514 tree nodes, each a pair of child links: [0] is followed on a 0 bit and [1] on a 1
	 * bit.
	 */
	short[][] bitTable;
	private static byte[][] byteTable;
	private static short[][] wordTable;

	ResourceReader reader;

	Decoder decoder;
        	
	Dictionary() {

        	Cursor.setFirstLimit(firstBoundary);
        	Cursor.setSecondLimit(secondBoundary);
        	Cursor.setThirdLimit(thirdBoundary);

		//load decode label
		if (Dictionary.mode == 2) {

			String linkpath = "/res/e.cde";
                        InputStream fin = null;
                        try {
                                fin = this.getClass().getResourceAsStream(linkpath);
                                wordTable = new short[256][257];
				byte[] cache = new byte[514];
                                for (int i=0; i<256; i++) {
                                        int index = 0;

					short[] row = wordTable[i];
					fin.read(cache, 0, 514);
					for (int j = 0; j < 257; j++) {


						int high = (int)cache[index+1];
						int low = (int)cache[index];
						
						// Each row holds 257 little-endian 16-bit values, so cache bytes 0x34,
						// 0x12 give 0x1234. The low byte is masked so its sign does not spread
						// into the high bits.
						row[j] = (short)((high << 8) | (low & 0xff));

						index += 2;
					}

                                }
				fin.close();
                                fin = null;
                        } catch (IOException e) {
                        }


			linkpath = "/res/e.bts";
                        try {
                                fin = this.getClass().getResourceAsStream(linkpath);
                                byteTable = new byte[256][128];
                                for (int i=0; i<256; i++) {

                                        fin.read(byteTable[i], 0, 128);
                                }

				fin.close();
                        } catch (IOException e) {
                        }
		} else {

                	String linkpath = "/res/e.bt";
                	InputStream fin = null;

			bitTable = new short[514][2];
			
			fin = this.getClass().getResourceAsStream(linkpath);

                	try {

				int[] bytes = new int[2];

				for (int i = 0; i < 514; i++) {

					bytes[0] = fin.read();
					bytes[1] = fin.read();
					
					// Builds a little-endian pair. read() returns 0..255 for data, so no masking
					// is needed.
					bitTable[i][0] = (short)((bytes[1] << 8) | bytes[0]);
					
					bytes[0] = fin.read();
                                        bytes[1] = fin.read();
					
					bitTable[i][1] = (short)((bytes[1] << 8) | bytes[0]);

				}
                        	fin.close();
                	} catch (IOException e) {
			}
		}

		// The first chunk is loaded so the reader has a table before any lookup.
		reader = new ResourceReader();

		reader.load(0);

		decoder = new Decoder();
	}

	/**
	 * Decodes one word starting at bit position ptr by walking the bit tree. Each bit picks a
	 * child, and a node at or below 256 is a leaf that yields one byte. Bytes are collected until
	 * a leaf equals endnode, and every byte except that terminator goes to the Decoder. A node of
	 * 514 or more lies outside the table, and its number is returned as a string instead.
	 */
	public String decodeWord(int ptr, byte endnode) {

			int limit = 256;

			int b = 0;
	
			int node;
			char[] w = new char[1024];
			byte[] byteCache = new byte[1024];

			reader.seek(ptr);
			do {

				node = rootIndex;
				do {

					if (reader.readBit() != 0) {
						node = bitTable[node][1];
					} else {
						node = bitTable[node][0];
					}

					if (node >= 514) {

						return String.valueOf(node);
					}

				} while (node > limit);

				byteCache[b++] = (byte)node;

			} while (node != endnode);

			int fill = decoder.decode(byteCache, b - 1, w, 1024);

			String word = new String(w, 0, fill);

			w = null;
			byteCache = null;
                        // A word beginning with this fixed two-character prefix is cut to the
                        // prefix alone. " chap" is appended when reading to the chapter
                        // terminator.
                        if (word.startsWith("\u9f9c\u88c2")) {
                                if (endnode == SPACE_CHAPTER) {
                                        return "\u9f9c\u88c2 chap";
                                } else return "\u9f9c\u88c2";
                        }

			return word;
	}

	/**
	 * Chooses the chunk to load. A target whose first character is ASCII (at most 0x7f) is
	 * searched in headwords [0, firstBoundary); anything else is searched from firstBoundary to
	 * the last headword. The scan is linear and case-insensitive and returns the first headword
	 * not less than the target, or the segment end when there is none. An empty target throws at
	 * charAt(0).
	 */
	private short findIndex(String target) {

		short begin = 0;
                short end = firstBoundary;
		
		String target_ = target.toUpperCase();

		char tch = target.charAt(0);
		if (tch <= '\u007f') {

			begin = 0;
			end = firstBoundary;
		} else {
			begin = firstBoundary;
			end = (short)(WordList.getWordCount() - 1);
		}

		int i = begin;

		for (; i < end; i++) {

			String entry = WordList.getWord((short)i).toUpperCase();

			int len = target_.compareTo(entry);

			if (len <= 0) {
				return (short)i;
			}

		}

		return (short)i;
	}

	/**
	 * Same scan as findIndex, but the segment comes from range. An unknown range leaves begin and
	 * end at -1, so -1 is returned. The synonym segment scan stops before thirdBoundary - 1.
	 */
	private short findIndexInRange(String target, short range) {

                short begin = -1;
                short end = -1;

                String target_ = target.toUpperCase();

		switch (range) {

			case DICT_SEG_EC: 
				begin = 0;
				end = firstBoundary;
				break;
			case DICT_SEG_CE:
				begin = firstBoundary;
                 		end = secondBoundary;
				break;
			case DICT_SEG_SYNONYM:
				begin = secondBoundary;
				end = (short)(thirdBoundary - 1);
				break;
			case DICT_SEG_ANTONYM:
				begin = thirdBoundary;
				end = (short)(WordList.getWordCount() - 1);
				break;
			default:
				break;
		}

                int i = begin;

                for (; i < end; i++) {

                        String entry = WordList.getWord((short)i).toUpperCase();

                        int l = target_.compareTo(entry);

                        if (l <= 0) {

                                return (short)i;
                        }
                }

                return (short)i;
	}


	/**
	 * Entry 0 starts at bit 0 and entry k at reader.table[k-1]. Decoding stops at the chapter
	 * terminator rather than the space that ends a headword.
	 */
	public String lookupFirst(Cursor buffer) {

		reader.load(buffer.index);

		String firstWord;
		if (buffer.offset == 0) {

			firstWord = decodeWord(0, SPACE_CHAPTER);
		} else {
			firstWord = decodeWord(reader.table[buffer.offset-1], SPACE_CHAPTER);
		}

		return firstWord;
	}

	/**
	 * Headwords are stored with underscores for spaces, so the target is converted first. The
	 * Record takes the chunk loaded after binarySearch, which differs from idx when the search
	 * stepped back a chunk.
	 */
	public Record search(String target) {

		String target_ = spacesToUnderscores(target);

		//locate a appromite idx
		//time complexity constant
		short idx = findIndex(target_);

                reader.load(idx);

                //time complexity logn
                GraphicsHelper gh = binarySearch(target_);
			
		return new Record(gh, (short)reader.getCurrentId());
	}

	public Record searchIn(String target, short range) {

		String target_ = spacesToUnderscores(target);

                //locate a appromite idx
                //time complexity constant
                short idx = findIndexInRange(target_, range);

                reader.load(idx);

                //time complexity logn
                GraphicsHelper gh = binarySearch(target_);

               return new Record(gh, (short)reader.getCurrentId());

	}

	/**
	 * Reads only up to the space terminator, giving the headword at the cursor with underscores
	 * turned back into spaces.
	 */
	public String lookupNext(Cursor c) {

		String nextWord;

		reader.load(c.index);
		if (c.offset == 0) {
	
			nextWord = decodeWord(0, SPACE_CODE);

		} else {

			nextWord = decodeWord(reader.table[c.offset-1], SPACE_CODE);

		}

		return underscoresToSpaces(nextWord);
	
	}


	/**
	 * For example, "ice cream" becomes "ice_cream".
	 */
	public static String spacesToUnderscores(String s) {

		StringBuffer sb = new StringBuffer();

                int i;
                for (i = 0; i < s.length(); i++) {

			if (s.charAt(i) == ' ') {
				sb.append('_');
			} else {
                        	sb.append(s.charAt(i));
			}
                }

                s = null;
                return sb.toString();
	}

	/**
	 * Searches the loaded chunk case-insensitively and returns the exact or closest entry with its
	 * index and an exact-match flag. Besides halving the range, it favours the probe sharing the
	 * longest prefix with the target. Here a is the shared prefix length with the entry at m, and
	 * b is the shared prefix length with the next candidate.
	 */
	private GraphicsHelper binarySearch(String target) {

                short m;

                int l = -1;
                String rb = "";

		String target_ = target.toUpperCase();

                short begin = 0;
                short end = (short)CharTable.entriesInFile((short)(reader.currentId));

                String entry;

                while (true) {

                        // Midpoint: for begin 0 and end 40 the first probe is entry 20.
                        m = (short)((begin + end) >> 1); //q >> 1 = q / 2

			if (m == 0) {
				entry = decodeWord(0, SPACE_CODE);
			} else {
                        	entry = decodeWord(reader.table[m-1], SPACE_CODE);
			}
                        l = target_.compareTo(entry.toUpperCase());

                        int a = 0, b = 0;

			target_ = target.toUpperCase();

			String entry_ = entry.toUpperCase();

			int targetLen = target_.length();
			int entryLen = entry_.length();

                        // An exact match leaves l at 0, so the result is flagged exact.
                        if (l == 0) {

                                break;
                        }

                        while (a < targetLen && a < entryLen && 
				target_.charAt(a) == entry_.charAt(a)) { a++; };

			int newbegin = 0;

                        if (l < 0) {

				if (Math.abs(end - begin) == 1) {
					
					if (m != end) {
						newbegin = end;
					} else {
						if (m != begin) {
							newbegin = begin;
						} else {
							newbegin = m - 1;
						}
					}

				} else {

					newbegin = m - 1;
				}

			} else {

				newbegin = m + 1;
			}

			if (newbegin > end) {

				break;
			} else if (newbegin < 0) {

				// The target sorts before this chunk's first entry, so it is compared with the
				// previous chunk's headword. An equal shared prefix with the target below the
				// entry switches the reader to the previous chunk and returns its entry at
				// entriesInFile - 1. Otherwise the entry at m is returned.
				String next = WordList.getWord((short)(reader.getCurrentId() - 1));

				target_ = target.toUpperCase();

				int nextLen = next.length();

                                while (b < targetLen && b < nextLen && 
					target_.charAt(b) == next.charAt(b)) { b++; };

				if (a == b) {
                                	if (l < 0) {
						reader.load((short)reader.currentId - 1);
						short len = (short)(CharTable.entriesInFile((short)reader.currentId) - 1); 
						entry = decodeWord(reader.table[len-1], SPACE_CODE);
						if (target.toUpperCase().compareTo(entry.toUpperCase()) ==0) {
							return new GraphicsHelper(entry, len, true);
						}
						return new GraphicsHelper(entry, len, false);
                                	} else {
						if (target.toUpperCase().compareTo(entry.toUpperCase()) ==0) {	
                                			return new GraphicsHelper(entry, m, true);
						}	
						return new GraphicsHelper(entry, m, false);
					}

				} else if (a > b) {

					if (target.toUpperCase().compareTo(entry.toUpperCase()) ==0) {                        
                                                return new GraphicsHelper(entry, m, true);
                                        } 
					return new GraphicsHelper(entry, m, false);
				} else {

					if (target.toUpperCase().compareTo(entry.toUpperCase()) ==0) {
                                                return new GraphicsHelper(entry, m, true);
                                        }
                                        return new GraphicsHelper(entry, m, false);	
				}

			} else if (newbegin == 0) {

				entry_ = decodeWord(0, SPACE_CODE).toUpperCase();
			} else {
				// A -1 in the table after the candidate makes the chunk's own headword stand in
				// for it. Candidates past width - 2 are clamped to the entry at table[width - 2].
				if (reader.table[newbegin+1] == -1) {
					entry_ = WordList.getWord((short)(reader.getCurrentId())).toUpperCase();
				} else  {
					int i = newbegin - 1;
					int width = CharTable.entriesInFile((short)(reader.currentId));
					if (i > width - 2) {
						entry_ = decodeWord(reader.table[width-2], SPACE_CODE).toUpperCase();
					} else {
						entry_ = decodeWord(reader.table[newbegin-1], SPACE_CODE).toUpperCase();
					}
                                }
			}
			
			int newLen = entry_.length();
                        while (b < targetLen && b < newLen && 
				target_.charAt(b) == entry_.charAt(b)) { b++; };

			if (l < 0) {

				if (m <= 0) {
					break;
				}

				int newend = m - 1;

				if (end == begin) {
					if (b > a) {
						m--;
					}
					break;
				}

				// When the candidate shares less prefix than m, m stays inside the range instead
				// of being dropped. A range of one or two entries then ends the search.
				if (b < a) {
					end = m;
					if (Math.abs(end - begin) <= 1) {
						break;
					}
				} else {
					end = (short)newend;
				}
			} else {

				int newstart = m + 1;

				if (b < a) {
					begin = m;
					if (Math.abs(end - begin) <= 1) {
						break;
					}
				} else {
					begin = (short)newstart;
				}
			}

			// The range is still non-empty, so the loop probes again.
			if (begin <= end) {
				continue;
			}

			// the range is empty: compare how much of the target the current
			// entry and its neighbour match to decide where to stop
			int matched = 0;
			int neighbourMatched = 0;
			short neighbour = -1;

			String upper = target.toUpperCase();
			String current_ = new GraphicsHelper(entry, m, true).title.toUpperCase();

			int upperLen = upper.length();
			int currentLen = current_.length();

			while (matched < upperLen && matched < currentLen &&
				upper.charAt(matched) == current_.charAt(matched)) { matched++; };

			// The neighbour is whichever bound differs from m. When both bounds equal m,
			// neighbourMatched stays 0.
			if (begin != m || end != m) {

				if (begin != m) {
					neighbour = begin;
				} else if (end != m) {
					neighbour = end;
				}

				String neighbour_;
				if (reader.table[neighbour + 1] == -1) {
					neighbour_ = WordList.getWord((short)(reader.getCurrentId())).toUpperCase();
				} else {
					int width = CharTable.entriesInFile((short)(reader.currentId)) - 2;
					if (neighbour > width) {
						neighbour_ = decodeWord(reader.table[width], SPACE_CODE).toUpperCase();
					} else {
						neighbour_ = decodeWord(neighbour == 0 ? 0 : reader.table[neighbour-1], SPACE_CODE).toUpperCase();
					}
				}

				int neighbourLen = neighbour_.length();

				while (neighbourMatched < upperLen && neighbourMatched < neighbourLen &&
					upper.charAt(neighbourMatched) == neighbour_.charAt(neighbourMatched)) { neighbourMatched++; };
			}

			// On a tie, the end bound is taken and re-decoded. If the current entry matches more,
			// m is kept. Otherwise the search restarts on a window of up to 20 entries before
			// begin.
			if (matched == neighbourMatched) {
				m = end;
				entry = decodeWord(m == 0 ? 0 : reader.table[m-1], SPACE_CODE);
				break;
			}

			if (matched > neighbourMatched) {
				break;
			}

			upper.substring(0, neighbourMatched);
			end = begin;
			// The window is clamped so it never starts before entry 0.
			begin -= 20;
			if (begin < 0) {
				begin = 0;
			}
                }

		if (l == 0) {
			return new GraphicsHelper(entry, m, true);
		}

		return new GraphicsHelper(entry, m, false);
	}	        

	/**
	 * Literal spaces are dropped and underscores become spaces: "a_b c" gives "a bc".
	 */
	public static String underscoresToSpaces(String s) {

		int i;
		StringBuffer sb = new StringBuffer();

                for (i = 0; i < s.length(); i++) {

                        if (s.charAt(i) != ' ') {

				if (s.charAt(i) == '_') {
                                	sb.append(' ');
				}  else {
                        		sb.append(s.charAt(i));
				}
			}
                }

                s = null;
                return sb.toString();
	}

	/**
	 * Bit 0 is always set. Bits 1 and 2 are set when the record found in the synonym or antonym
	 * segment has owner.selected true, so a word with only a synonym gives 3. A first character of
	 * 160 or more returns 1 without searching.
	 */
	public int queryFlags(String target) {

		int flag = 1; //the first bit
		char tch = target.charAt(0);

		if (tch >= 160) return flag;

		boolean hasSynonym = searchIn(target, DICT_SEG_SYNONYM).owner.selected;

		if (hasSynonym) flag = flag | 2;
		boolean hasAntonym =  searchIn(target, DICT_SEG_ANTONYM).owner.selected;

		if (hasAntonym) flag = flag | 4;

		return flag;
	}

	/**
	 * Reads big-endian UTF-16 pairs, so bytes 0x00, 0x41 give "A". Fewer than two bytes return
	 * null, and a trailing odd byte is dropped.
	 */
	public static String bytesToString(byte[] bytes, int len) {

		StringBuffer sb;
		char cur = 0;
		int answer = 0;
		
		sb = new StringBuffer(0);

		if (len < 2) return null;

		for (int i = 0; i < len; i++) {

			if (answer == 0) {
				cur = (char)((bytes[i] & 0xff) << 8);
				answer++;
			} else {
				answer = 0;
				cur += (bytes[i] & 0xff);
				sb.append(cur);
			}
		}

		return sb.toString();
	}
}
