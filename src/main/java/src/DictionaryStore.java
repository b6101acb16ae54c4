package src;

import java.io.IOException;
import java.io.InputStream;

import app.input.Decoder;

/**
 * Reads and decodes entries packed as a bit stream walked through a binary trie; words are grouped
 * in pages indexed through WordList.
 */
public class DictionaryStore {
	 public static final short SECTION_HEAD    = 0;
	 public static final short SECTION_KANA    = 1;
	 public static final short SECTION_GLOSS   = 2;
	 public static final short SECTION_EXAMPLE = 3;
	 private static int        dataFormat      = 1;
	 /**
	  * Node 440 is where each byte's decoding begins.
	  */
	 private static int        rowLimit        = 440; // root node of the trie
	 /**
	  * Word indexes split into sections: head below 211, kana 211 to 284, gloss 285 to 306,
	  * example from 307.
	  */
	 private static       short       kanaBoundary    = 211;
	 private static       short       senseBoundary   = 285;
	 private static       short       exampleBoundary = 307;
	
	 private static byte[][] entries;
	 private static short[][] table;
	 
	 private static final byte SPACE_CHAR   = 32;
	 private static final byte NEWLINE_CHAR = 10;
	 
	 Decoder decoder;
	 
	 DictionaryData cursor;
	 
	 short[][] trie;
	 
	DictionaryStore() {
		Cursor.setFirstLimit(kanaBoundary);
        Cursor.setSecondLimit(senseBoundary);
        Cursor.setThirdLimit(exampleBoundary);
		if (dataFormat == 2) {
			String tableFile = "/res/e.cde";
	        String dataFile = "/res/e.bts";
	        InputStream tableStream = getClass().getResourceAsStream(tableFile);
	        
	        try {
	            table = new short[256][257];
	            byte[] tempArray = new byte[514];
	            short[] current;
	            for (int i = 0; i < 256; i++) {
	            	current = table[i];
	                tableStream.read(tempArray, 0, 514);
	                for (int j = 0; j < 257; j++) {
	                    // Each 16-bit cell is little-endian: byte 2j is the low byte, 2j+1 the
	                    // high.
	                    current[j] = (short) ((tempArray[2 * j + 1] << 8) |
	                                    	  (tempArray[2 * j] & 0xff));
	                }
	            }
	            tableStream.close();
	        }catch (IOException ioe) {
	        }
	        
	        InputStream dataStream = getClass().getResourceAsStream(dataFile);
	        
	        try {
	            entries = new byte[256][128];
	            for (int i = 0; i < 256; i++) {
	            	dataStream.read(entries[i], 0, 128);
	            }
	            dataStream.close();
	        }catch (IOException ioe) {
	        }
		}else {
			// 514 nodes, each with a child for bit 0 and bit 1, stored as two little-endian
			// shorts.
			trie = new short[514][2];
			
			String fileName = "/res/e.bt";
			
			InputStream dataStream = getClass().getResourceAsStream(fileName);
			
			try {
               int[] temp = new int[2];
               for (int i = 0; i < 514; i++){
                  temp[0] = dataStream.read();
                  temp[1] = dataStream.read();
                  trie[i][0] = (short)((temp[1]<<8)|temp[0]);
                  temp[0] = dataStream.read();
                  temp[1] = dataStream.read();
                  trie[i][1] = (short)((temp[1] << 8) | temp[0]);
               }
               dataStream.close();
            } catch (IOException ioe) {
            }
		}
		
		cursor = new DictionaryData();
		cursor.load(0);
		decoder = new Decoder();
	}
	
	// binary search for a word within the loaded page
	private SearchResult findWord(String _word) {
		
		int score;
		String word_i, word_compared, word_i_comp, word_comp2;
		short index_i, low = 0, high;
		int start_word2, range = 20;
		
		word_i = "";
		word_compared = _word.toUpperCase();
		// Entry count of the loaded page.
		high = CharWidthTable.entriesInFile((short)cursor.loadedId);
		
		while (true) {
			index_i = (short)((low + high)>>1);
			if (index_i == 0) {
               word_i = readEntry(0, SPACE_CHAR);
            } else {
               word_i = readEntry(cursor.codes[index_i - 1],
                                  SPACE_CHAR);
            }
			word_i_comp = word_i.toUpperCase();
			score = word_compared.compareTo(word_i_comp);
			
			int index_start1 = 0;
			int index_end1 = 0;
			
			word_compared = _word.toUpperCase();
			word_i_comp = word_i.toUpperCase();
			
			int word_compare_x = word_compared.length();
			int word_i_x = word_i_comp.length();
			
			if (score != 0) {
				for (int i = 0; (i < word_compare_x) && (i < word_i_x); i ++) {
					if (!(word_compared.charAt(i) == word_i_comp.charAt(i)))
						break;
					index_start1 ++;
				}
				
				// neighbour to compare with
				if (score < 0) {
					if (Math.abs(high - low) == 1) {
						if (index_i != high) start_word2 = high;
						else if (index_i != low) start_word2 = low;
						else start_word2 = index_i - 1;
					} else {
						start_word2 = index_i - 1;
					}
				} else {
					start_word2 = index_i + 1;
				}
				
				if (start_word2 > high) {
					break;
				}
				
				// Before the page start, so the previous page's head word is compared and the page
				// may be switched.
				if (start_word2 < 0) {
					word_comp2 = WordList.getWord((short)(cursor.getLoadedId() - 1));
	                int word_comp2_x = word_comp2.length();
	                for (int i = 0;(i < word_compare_x) && (i < word_comp2_x); i ++) {
	                   if (!(word_compared.charAt(i) == word_comp2.charAt(i)))
	                      break;
	                   index_end1 ++;
	                }
	                if (index_start1 == index_end1) {
	                   if (score < 0) {
	                      cursor.load((short)cursor.loadedId-1);
	                      short lastIndex = (short)(CharWidthTable.entriesInFile(
  					      (short)cursor.loadedId) - 1);
				          word_i = readEntry(cursor.codes[lastIndex - 1], SPACE_CHAR);
				          if (_word.toUpperCase().compareTo(word_i.toUpperCase()) == 0)
	                         return new SearchResult(word_i, lastIndex, true);
					      else {
					         return new SearchResult(word_i, lastIndex, false);
					      }
	                   } else {
	                      if (_word.toUpperCase().compareTo(word_i.
                            toUpperCase()) == 0)
                            return new SearchResult(word_i,
                                                    index_i, true);
	                      else
	                         return new SearchResult(word_i, index_i, false);
	                   }
	                } else if (index_start1 > index_end1) {
	                   if (_word.toUpperCase().compareTo(word_i.
	                      toUpperCase()) == 0)
	                      return new SearchResult(word_i, index_i, true);
                       else
                          return new SearchResult(word_i, index_i, false);
	                } else {
	                   if (_word.toUpperCase().compareTo(word_i.
	                      toUpperCase()) == 0)
	                      return new SearchResult(word_i, index_i, true);
                       else
                          return new SearchResult(word_i, index_i, false);
	                }
				}
				
				// A -1 code marks the end of the page, so the next page's head word stands in.
				if (start_word2 == 0) {
                   word_i_comp = readEntry(0, SPACE_CHAR).toUpperCase();
                } else if (cursor.codes[start_word2 + 1] == -1) {
                   word_i_comp = WordList.getWord((short)cursor.getLoadedId()).toUpperCase();
                } else {
                   word_i_comp = readEntry(cursor.codes[start_word2 - 1], SPACE_CHAR).toUpperCase();
                }
				
				int word_comp2_x = word_i_comp.length();
                for (int i = 0;(i < word_compare_x) && (i < word_comp2_x); i ++) {
                   if (!(word_compared.charAt(i) == word_i_comp.charAt(i)))
                      break;
                   index_end1 ++;
                }
			}
			
			if (score == 0) {
				return new SearchResult(word_i, index_i, true);
			}
			if(score<0) {
				if(index_i<=0) {
					break;
				}
				int tmp = index_i - 1;
				if (high == low) {
					if (index_end1 > index_start1) {
						index_i--;
					}
					break;
				}
				if (index_end1 < index_start1) {
					high = index_i;
					if (Math.abs(high - low) <= 1) {
						break;
					}
				} else {
					high = (short)tmp;
				}
			} else {
				int tmp = index_i + 1;
				if (index_end1 < index_start1) {
					low = index_i;
					if (Math.abs(high - low) <= 1) {
						break;
					}
				} else {
					low = (short)tmp;
				}
			}
			// range is empty: compare with a neighbour and move the range down
			if (low > high){
				int index_start2 = 0;
				int index_word_end = 0;
				short index_comp2_start = -1;
				String word_compared_upper = _word.toUpperCase();
		        String word_comp1_upper = new SearchResult(word_i, index_i, true).strFound.toUpperCase();
		        int word_compard1_upper_x = word_compared_upper.length();
                int word_comp1_upper_x = word_comp1_upper.length();

		        for (int i = 0; (i < word_compard1_upper_x) && (i < word_comp1_upper_x); i ++) {
		           if (!(word_compared_upper.charAt(i) == word_comp1_upper.charAt(i)))
		              break;
		           index_start2 ++;
		        }

		        if ((low != index_i) || (high != index_i)) {
		           
		           if (low != index_i) {
		              index_comp2_start = low;
		           } else if (high != index_i) {
		              index_comp2_start = high;
		           }
		           
		           if (cursor.codes[index_comp2_start + 1] == -1) {
                      word_comp2 = WordList.getWord((short)cursor.getLoadedId()).toUpperCase();
                   } else {
		              word_comp2 = readEntry(index_comp2_start == 0 ? 0 : cursor.codes[index_comp2_start - 1],
		                                     SPACE_CHAR).toUpperCase();
		           }

		           for (int i = 0;
		                (i < word_compard1_upper_x) && (i < word_comp2.length());
		                i ++) {
		              if (!(word_compared_upper.charAt(i) == word_comp2.charAt(i)))
		                 break;
		              index_word_end ++;
		           }
		        }
		        if (index_start2 == index_word_end) {
		           index_i = high;
		           word_i = readEntry(index_i == 0 ? 0 : cursor.codes[index_i - 1], SPACE_CHAR);
		           break;
		        } else if (index_start2 > index_word_end) {
		           break;
		        } else {
		           String word_compared_upper_tem = word_compared_upper.substring(0, index_word_end);
		           high = low; 
		           // Moves 20 entries toward the start, clamped at 0.
		           low -= range;
		           if (low < 0){
		        	  low = 0;
		           }
		        }
		        
	   			continue;
			}
		}
      // Found only on a case-insensitive exact match; otherwise the word is the nearest entry
      // reached.
      if (score == 0){
         return new SearchResult(word_i, index_i, true);
      }
      else {
         return new SearchResult(word_i, index_i, false);
      }
	}
	   
	/**
	 * Returns bit flags: 1 always, 2 if the word is found in the gloss
	 * section, 4 if it is found in the example section.
	 *
	 * @param _word the word to check
	 */
	public int flagsOf(String _word) {
		int flags = 1;
		// Characters from 160 up skip the section checks, so only flag 1 is set.
		if (_word.charAt(0) >= 160) return flags;

		if (lookupInSection(_word, SECTION_GLOSS).target.bExactly) {
			flags |= 2;
		}
		if (lookupInSection(_word, SECTION_EXAMPLE).target.bExactly) {
			flags |= 4;
		}
		
		return flags;
	}

	/*
	 First index in the section whose word is not less than the given word
	 */
	private short findIndexInSection(String _word, short _section) {
		String word_i, word_compared;
		short i, j;

		i = -1;
		j = -1;
		word_compared = _word.toUpperCase();
		
		switch (_section) {
		   case SECTION_HEAD:
		      i = 0;
		      j = kanaBoundary;
		      break;
		   case SECTION_KANA:
		      i = kanaBoundary;
		      j = senseBoundary;
		      break;
		   case SECTION_GLOSS:
		      i = senseBoundary;
		      j = (short)(exampleBoundary - 1);
		      break;
		   case SECTION_EXAMPLE:
		      i = exampleBoundary;
		      j = (short)(WordList.getWordCount() - 1);
		      break;
		}

		for (; i < j; i++) {
			word_i = WordList.getWord(i);
			word_i = word_i.toUpperCase();
			if (word_compared.compareTo(word_i) <= 0) {
				return i;
			}
		}
		return i;
	}

	/**
	 * Chooses the first section by the first character: ASCII searches the head section, anything
	 * else from kanaBoundary onward.
	 */
	private short findIndexByFirstChar(String _word) {
		String word_i, word_compared;
		short i;
		int j;

		word_compared = _word.toUpperCase();
		if (_word.charAt(0) <= 127) {
			i = 0;
			j = kanaBoundary;
		} else {
			i = kanaBoundary;
			j = WordList.getWordCount() - 1;
		}

		for (; i < j; i++) {
			word_i = WordList.getWord(i);

			word_i = word_i.toUpperCase();
			if (word_compared.compareTo(word_i) <= 0) {
				return i;
			}
		}
		return i;
	}

	public ItemRef lookupInSection(String _word, short _section) {
	   // Entries store spaces as underscores, so the key has to be converted the same way before
	   // comparing.
	   String wordUnderscored = spaceToUnderscore(_word);
	   short index = findIndexInSection(wordUnderscored, _section);
	   //	nhay den trang
	   cursor.load(index);
	   SearchResult target = findWord(wordUnderscored);
	   return new ItemRef(target, (short)cursor.getLoadedId());
	}

	public ItemRef lookup(String _word) {

		String wordUnderscored = spaceToUnderscore(_word);
		short index = findIndexByFirstChar(wordUnderscored);
		//	nhay den trang
		cursor.load(index);
		SearchResult target;
		target = findWord(wordUnderscored);
		return new ItemRef(target, (short)cursor.getLoadedId());
	}

   /*
	 Chuyen space thanh _
	 */
	public static String spaceToUnderscore(String input) {
	   StringBuffer output = new StringBuffer();
	
	   for (int i = 0; i < input.length(); i ++) {
	      if (input.charAt(i) == ' ') {
	         output.append('_');
	       } else {
	          output.append(input.charAt(i));
	       }
	   }
	   
	   return output.toString();
	}
	
	
	/*
	 Chuyen _ to space
	 */
	public static String underscoreToSpace(String input) {
	   StringBuffer output = new StringBuffer();
	
	   for (int i = 0; i < input.length(); i ++) {
	      // Real spaces are dropped and underscores become spaces, so this is not the exact
	      // inverse of spaceToUnderscore.
	      if (input.charAt(i) == ' ') continue;
	
	      if (input.charAt(i) == '_') {
	         output.append(' ');
	       } else {
	          output.append(input.charAt(i));
	       }
	   }
	   
	   return output.toString();
	}
	
	/**
	 * Returns the word pointed to by the cursor, with _ turned into spaces.
	 * @param cursor provides indexing into the dictionary
	 */
	public String textOf(Cursor cursor) {
		String entry;
		//nhay den trang
		this.cursor.load(cursor.index);

		if (cursor.offset == 0) {
			entry = readEntry(0, (byte)SPACE_CHAR); // nhay den byte dau tien
		} else {
			entry = readEntry(this.cursor.codes[cursor.offset - 1],
			                  (byte)SPACE_CHAR); // nhay den offset
		}
		return underscoreToSpace(entry);
	}

	public String textWithNewlines(Cursor cursor) {
		String entry;
		this.cursor.load(cursor.index);
		if (cursor.offset == 0) {
			entry = readEntry((short)0, (byte)NEWLINE_CHAR); // nhay den byte dau tien
		} else {
			entry = readEntry(this.cursor.codes[cursor.offset - 1],
			                  (byte)NEWLINE_CHAR); // nhay den offset
		}
		return entry;
	}

	/**
	 * Walks the trie bit by bit from the given bit position until the terminator byte c is
	 * produced; the terminator is not decoded.
	 */
	public String readEntry(int codeWord,byte c) {
		int countChar = 0;
		char[] chars;
		byte[] bytes;
		int pivot = 256, currentIndex = rowLimit, offset = 0;
		String result = null;

		// One entry may hold at most 1024 bytes; a longer entry overflows the array.
		chars = new char[1024];
		bytes = new byte[1024];
		
		cursor.seek(codeWord);
		while (true) {

			if (cursor.readBit() != 0) {
				offset = 1;
			} else {
				offset = 0;
			}
			// Values up to 256 are emitted bytes, higher ones are inner nodes.
			currentIndex = trie[currentIndex][offset];
			// A node number of 514 or more is returned as its decimal text rather than an entry.
			if(currentIndex>=514){
					result = String.valueOf(currentIndex);
					return result;
			}
			
			if (currentIndex <= pivot) {
					bytes[countChar++] = (byte)(currentIndex);
				if (currentIndex == c) {
							countChar = decoder.decode(bytes, countChar - 1, chars, 1024);
					result = new String(chars, 0, countChar);
					break;
				}
				// next byte starts again at the root
				currentIndex = rowLimit;
			} 
		}
		// An entry starting with this marker is replaced by a fixed string, with a suffix only
		// when the newline form is asked for.
		if(result.startsWith("\u9f9c\u88c2")) {
			if(c==NEWLINE_CHAR) {
				result = "\u9f9c\u88c2 chap";
			}
			else {
				result = "\u9f9c\u88c2";
			}
		}
		return result;
	}
	

	/**
	 * Big-endian pairs: bytes 0x00 0x41 give "A"; a trailing odd byte is dropped, and fewer than 2
	 * bytes gives null.
	 */
	public static String decodeUtf16(byte[] bytes, int length) {

	   StringBuffer chars = new StringBuffer(0);
	   int buffer = 0;
	   int bufferType = 0; // 0: expecting high byte, 1: expecting low byte

	   if (length < 2) return null;

	   for (int i = 0; i < length; i ++) {
	      if (bufferType == 0) {
	         buffer = (((bytes[i]) & 0xff) << 8);
	         bufferType ++;
	      } else {
	         bufferType = 0;
	         buffer += ((bytes[i]) & 0xff);
	         chars.append((char)buffer);
	      }
	   }
	   return chars.toString();
	}
}
