/*
 * Looks up dictionary words stored as tree-coded entries spread across numbered resource files.
 * The constructor loads the decoding table and opens file 0 through MemFile. GetWord pads the key
 * and picks a file with FindInWhichFile, then loads that file into memfile and searches its
 * entries with SearchWord. DecodeData reads each entry by seeking to an offset taken from
 * memfile.linebuf and decoding until a terminator byte. memfile is shared state: each lookup
 * reloads it, so every result refers to the file it last read.
 */
package src;

import java.io.IOException;
import java.io.InputStream;

import util.Big5ToUni;


public class Decoder {
	/**
	 * Segment ids passed to GetWord(key, seg); FindInWhichFile maps each id to a range of file
	 * indices.
	 */
	public static final short DICT_SEG_EC	 	= 0;
	public static final short DICT_SEG_CE		= 1;
	public static final short DICT_SEG_SYNONYM	= 2;
	public static final short DICT_SEG_ANTONYM	= 3;

	/**
	 * With 2 the constructor reads codeTable and bitsTable; with any other value it reads Nodes,
	 * which is the only table DecodeData walks.
	 */
	private static int CompressMethod = 1;

	/**
	 * Node index in Nodes at which the decoding of every symbol starts.
	 */
	private static int rootIndex = 440;
	/**
	 * First file index of each later segment; files below firstCEFile form DICT_SEG_EC, and the
	 * constructor also pushes these bounds into WordPos.
	 */
	private static short firstCEFile = 118;
	private static short firstSynonymFile = 191;
	private static short firstAntonymFile = 213;


	/**
	 * ReadFile replaces its contents, so each public reader calls ReadFile before decoding.
	 */
	MemFile  memfile;
	private static byte[][] bitsTable;
	private static short[][] codeTable;


	private static final byte 	ColumnSeparator	= ' ';
	private static final byte  	NewLineSeparator	= '\n';

	Big5ToUni big5ToUni;
	/**
	 * Each row holds the child for bit 0 and the child for bit 1; a child of 256 or less is a leaf
	 * symbol, and a larger child is another row.
	 */
	short[][] Nodes;


	Decoder() {
		WordPos.setFirstCEFile(firstCEFile);
		WordPos.setFirstSynonymFile(firstSynonymFile);
		WordPos.setFirstAntonymFile(firstAntonymFile);

		int i=0;
		if(CompressMethod == 2) {
			String filename = "/res/e.cde" ;

			InputStream is = getClass().getResourceAsStream(filename);

			try {
				// 256 rows of 257 shorts, each row read as 514 little-endian bytes.
				codeTable = new short[256][257] ;
				byte[] tmpBuf = new byte[ 514 ];

				for(i = 0; i < 256; i++) {
					short[] pTable = codeTable[i] ;
					is.read(tmpBuf, 0, 514);

					// The low byte is masked so its sign does not spread; bytes 0x34 then 0x12
					// give 0x1234.
					for(int j = 0; j < 257; j ++ ) pTable[ j ] = (short)( ( tmpBuf[ (j<<1) + 1 ] << 8 ) | ( tmpBuf[ j<<1 ] & 0xFF ) ) ;
				}
				tmpBuf = null;

				is.close();
			} catch (IOException excption) {}

			filename = "/res/e.bts" ;
			is = getClass().getResourceAsStream(filename);

			try {
				bitsTable = new byte[256][128] ;

				for(i = 0; i < 256; i++) {
					byte[] pBits = bitsTable[i] ;

					is.read(pBits, 0, 128);
				}

				is.close();
			} catch (IOException excption) {}
		}	else {
			// 514 rows of two 16-bit little-endian children, four bytes per row; bytes 0x02 then
			// 0x01 give 0x0102.
			Nodes = new short[514][2];

			String filename = "/res/e.bt" ;

			InputStream is = getClass().getResourceAsStream(filename);
			try {
				int[] buf = { 1,2 };

				for(i=0;i<514;i++) {
					buf[0] = is.read();
					buf[1] = is.read();
					Nodes[i][0] = (short)(buf[1]<<8 | buf[0]);

					buf[0] = is.read();
					buf[1] = is.read();
					Nodes[i][1] = (short)(buf[1]<<8 | buf[0]);
				}

				is.close();
			} catch (IOException excption) {}
		}

		memfile = new MemFile();
		// Loads file 0 so memfile holds data before the first lookup.
		memfile.ReadFile(0);

		big5ToUni = new Big5ToUni();
	}


	/**
	 * Binary-searches the loaded file's entries for key, ignoring case, and returns the entry it
	 * settles on with its index and an exact-match flag. Entry 0 starts at offset 0 and entry n at
	 * linebuf[n-1]. On a mismatch it compares the key's common-prefix length with Mid (i) and with
	 * a neighbour Mid2 (j) to decide where to narrow. The neighbour can lie before entry 0, which
	 * may load the previous file.
	 */
	private SearchResult
	SearchWord( String key ) {
		int p2_len;
		int CompResult = -1;
		String strFound = "";
		String keyUpper = key.toUpperCase();

		short Lo = 0;
		// Hi starts at the entry count, so Mid can reach that value.
		short Hi = LinesInfo.entriesInFile((short)memfile.fileindex);
		short Mid;
		for( ; ; ) {
			// Lo=0 and Hi=10 give Mid=5, whose entry is read at linebuf[4].
			Mid = (short)((Lo+Hi) >> 1);

			if( Mid == 0 )
				strFound = DecodeData( 0, ColumnSeparator );
			else
				strFound = DecodeData( memfile.linebuf[Mid - 1],ColumnSeparator );

			CompResult = keyUpper.compareTo( strFound.toUpperCase() );
				
			if( CompResult == 0 ) return new SearchResult(strFound, Mid, true);
			int i=0,j=0;
			String p1 = key.toUpperCase();
			String p2 = strFound.toUpperCase();
			int p1_len = p1.length();
			p2_len = p2.length();
			
			int Mid2 = -1;
			
			if ( CompResult != 0 ) {
				// i becomes the common-prefix length, e.g. 4 for "APPLE" against "APPLY".
				for(i = 0; ( i < p1_len && i < p2_len && p1.charAt( i ) == p2.charAt( i ) ); i++ );

				for( ; ; ) {
					// Mid2 is the neighbour on the key's side, Mid-1 or Mid+1; when only two
					// candidates remain it takes the other end of the range.
					if (CompResult < 0) {
						
						if (Math.abs(Hi - Lo) == 1 ) {
							if (Mid != Hi) {
								Mid2 = Hi;
								break;
							} else if (Mid != Lo) {
								Mid2 = Lo;
								break;	
							} else {
								Mid2 = Mid-1;
								break;	
							}
						}
						Mid2 = Mid - 1;
						break;
					} else {
						Mid2 = Mid + 1;
						break;
					}
				}


				if (Mid2 > Hi) break;
				else if (Mid2 < 0)	{
					
					
					// A neighbour before entry 0 is the last string of the preceding file.
					p2 = LastStrInFiles.GetLastString((short) (memfile.getIndexFile() - 1));
			
					j = 0;
					p2_len = p2.length();
					for(; (j < p1_len && j < p2_len && p1.charAt( j ) == p2.charAt( j )); j++ );
						
					if (i == j) {
						if( CompResult < 0 )
						{
							// memfile now holds the previous file, and GetWord reports that file
							// in its WordInfo.
							memfile.ReadFile( (short)memfile.fileindex - 1 );
							Hi = (short)(LinesInfo.entriesInFile((short) memfile.fileindex) - 1);
							strFound = DecodeData( memfile.linebuf[Hi - 1],ColumnSeparator );

							if( key.toUpperCase().compareTo( strFound.toUpperCase() ) == 0 )
								return new SearchResult( strFound, Hi, true );
							else
								return new SearchResult( strFound, Hi, false );
						}
						else
						{
							
							if( key.toUpperCase().compareTo( strFound.toUpperCase() ) == 0 )
								return new SearchResult( strFound, Mid, true );
							else
								return new SearchResult( strFound, Mid, false );
						}
						
					} else if (i > j) {
						if( key.toUpperCase().compareTo( strFound.toUpperCase() ) == 0 )
							return new SearchResult( strFound, Mid, true );
						else
							return new SearchResult( strFound, Mid, false );
						
					} else {
						if( key.toUpperCase().compareTo( strFound.toUpperCase() ) == 0 )
							return new SearchResult( strFound, Mid, true );
						else
							return new SearchResult( strFound, Mid, false );						
					}
				
				} else {

				
					if( Mid2 == 0 ) {
						p2 = DecodeData( 0,ColumnSeparator ).toUpperCase();
					} else {
						// A -1 after Mid2 in linebuf makes the current file's last string the
						// neighbour, and the entry is not decoded.
						if( memfile.linebuf[Mid2 + 1] == -1 ) {
							p2 = LastStrInFiles.GetLastString((short) memfile.getIndexFile()).toUpperCase();
						}
						else
						{
						int tmp = Mid2-1;
						// Clamps the neighbour to the last index that linebuf offsets cover,
						// entriesInFile-2.
						int maxEntryIdx = LinesInfo.entriesInFile((short)memfile.fileindex)-2;
						if( tmp > maxEntryIdx )
							p2 = DecodeData( memfile.linebuf[maxEntryIdx],ColumnSeparator ).toUpperCase();
						else
							p2 = DecodeData( memfile.linebuf[Mid2 - 1],ColumnSeparator ).toUpperCase();
						}
					}



					j=0;
					p2_len = p2.length();
					for(; (j < p1_len && j < p2_len && p1.charAt( j ) == p2.charAt( j )); j++ );
				}
			}

			// If the neighbour shares fewer prefix characters (j<i), Mid stays in range as the new
			// bound; otherwise Mid is excluded.
			if( CompResult < 0 ) {

				if(Mid > 0)
				{

					// Collapsed range: steps back one entry when the neighbour shares a longer
					// prefix.
					if( Hi == Lo ) {
						if( j > i ) Mid--;
						break;
					}

					if( j < i ) {
						Hi = Mid;
						if( Math.abs(Hi - Lo) > 1) continue;
						break;
					}
					else  Hi = (short)(Mid-1);
				}
				else
					break;
			} else {
				if (j < i) {
					Lo = Mid;
					if(Math.abs(Hi - Lo) > 1) continue;
					break;
				}
				else Lo = (short)(Mid+1);
			}

			if(Lo <= Hi) continue;



			// The range is empty, so the prefixes are compared once more against whichever bound
			// moved off Mid.
			i=0;
			j=0;

			p1=key.toUpperCase();
			p2 = strFound.toUpperCase();

			p1_len = p1.length();
			p2_len = p2.length();
			for( ; i < p1_len && i < p2_len && p1.charAt( i ) == p2.charAt( i ); i++)	;

			Mid2 = -1;
			if ( Lo != Mid || Hi != Mid )	{
				if ( Lo != Mid ) Mid2 = Lo;
				else if ( Hi != Mid ) Mid2 = Hi;

				if( memfile.linebuf[Mid2 + 1] == -1) {
					p2 =
					LastStrInFiles.GetLastString((short) memfile.getIndexFile()).toUpperCase();
				}
				else
				{
					int maxEntryIdx = LinesInfo.entriesInFile((short)memfile.fileindex)-2;
					if( Mid2 > maxEntryIdx )
						p2 = DecodeData( memfile.linebuf[maxEntryIdx],ColumnSeparator ).toUpperCase();
					else
						p2 = DecodeData( Mid2 == 0 ? 0 : memfile.linebuf[Mid2 - 1],ColumnSeparator ).toUpperCase();
				}

				j = 0;
				p2_len = p2.length();
				for(; (j < p1_len && j < p2_len && p1.charAt( j ) == p2.charAt( j )); j++ );
			}

			// A tie settles on the Hi entry; a longer prefix at Mid keeps Mid.
			if( i == j ) {
				Mid  = Hi;
				strFound = DecodeData( Mid == 0 ? 0 : memfile.linebuf[Mid - 1],ColumnSeparator );
				break;
			}
			if( i > j ) break;

			// Otherwise the search restarts over the 20 entries below Lo, clamped at 0; Lo=7 gives
			// Hi=7 and Lo=0.
			Hi = Lo;
			Lo-= 20;
			if ( Lo < 0 ) Lo = 0;
		}

		if( CompResult == 0 )
			return new SearchResult( strFound, Mid, true );
		// Exact matches return inside the loop, so this path gives the nearest entry it settled
		// on.
		return new SearchResult( strFound, Mid, false );

	}

	/**
	 * Bit mask: 1 always, plus 2 for an exact synonym match and 4 for an exact antonym match, so a
	 * word with synonyms only gives 3. A first char at or above 0x00A0 returns 1 with no lookup.
	 * Each lookup reloads memfile, and an empty word throws at charAt(0).
	 */
	public int
	getAvailModesByWord( String word ) {
		int result = 1;
		
		if( word.charAt(0) >= 0x00A0 ) return result;
		WordInfo info;

		info = GetWord( word, Decoder.DICT_SEG_SYNONYM );
		if ( info.searchResult.bExactly ) result |= 2;

		info = GetWord( word, Decoder.DICT_SEG_ANTONYM );
		if ( info.searchResult.bExactly ) result |= 4;

		return result;
	}

	/**
	 * Returns the first file in the segment whose last string is not below the key, ignoring case,
	 * or the range end if no file qualifies. An unknown segment id leaves both bounds at -1, so
	 * the result is -1.
	 */
	private short
	FindInWhichFile( String inputWord, short segmentID ) {

		String keyUpper = inputWord.toUpperCase();
		int valSt = -1, valEd = -1;

		switch( segmentID ) {
		case DICT_SEG_EC:
			valSt = 0;
			valEd = firstCEFile;
			break;
		case DICT_SEG_CE:
			valSt = firstCEFile;
			valEd = firstSynonymFile;
			break;
		case DICT_SEG_SYNONYM:
			valSt = firstSynonymFile;
			valEd = (short)(firstAntonymFile - 1);
			break;
		case DICT_SEG_ANTONYM:
			valSt = firstAntonymFile;
			valEd = (short)( LastStrInFiles.GetFileCount() - 1);
			break;
		}

		for( ; valSt < valEd; valSt++ ) {
			String strCurrent = LastStrInFiles.GetLastString( (short) valSt );
			int CompResult = keyUpper.compareTo( strCurrent.toUpperCase() );
			if ( CompResult <= 0 ) return (short)valSt;
		}


		return (short)valSt;
	}

	/**
	 * A first char up to 0x7F searches only the EC files, and any other first char searches every
	 * file from firstCEFile to the file count minus one.
	 */
	private short
	FindInWhichFile( String inputWord ) {

		String strKeyUpper = inputWord.toUpperCase();
	
		char chFirst = inputWord.charAt( 0 );
		int valSt , valEd;
		if( chFirst <= 0x007F ) {
			valSt = 0;
			valEd = firstCEFile;
		} else {
			valSt = firstCEFile;
			valEd = LastStrInFiles.GetFileCount() - 1;
		}

		for( ; valSt < valEd; valSt++ ) {
			String strCurrent = LastStrInFiles.GetLastString( (short) valSt );
			int CompResult = strKeyUpper.compareTo( strCurrent.toUpperCase() );
			if ( CompResult <= 0 ) return (short)valSt;
		}

		

		return (short)valSt;
	}


	public WordInfo
	GetWord(String key, short seg ) {
		// Spaces become underscores so the key matches how entries are stored.
		String Str = PadData ( key );
		short idxFile = FindInWhichFile( Str, seg );
		memfile.ReadFile(idxFile);
		SearchResult result = SearchWord( Str );
		// Reads the index after the search, because SearchWord may have moved to the previous
		// file.
		return new WordInfo(result, (short) memfile.getIndexFile());
	}

	public WordInfo
	GetWord( String key ) {
		String Str = PadData ( key );
		short idxFile = FindInWhichFile( Str );
		memfile.ReadFile(idxFile);
		SearchResult result = SearchWord( Str );
		return new WordInfo(result, (short) memfile.getIndexFile());
	}

	/**
	 * "ice cream" becomes "ice_cream".
	 */
	public static String
	PadData( String str ) {
		StringBuffer sb = new StringBuffer(  );
		for( int i = 0; i < str.length(); i++ ) {
			if ( str.charAt( i ) == ' ' ) sb.append( '_' );
			else sb.append(  str.charAt( i )  );
		}

		return sb.toString();
	}

	/**
	 * Drops real spaces, then turns underscores into spaces: "ice_cream " becomes "ice cream".
	 */
	public static String
	TrimData( String str ) {
		StringBuffer sb = new StringBuffer(  );
		for( int i = 0; i < str.length(); i++ ) {
			if ( str.charAt( i ) != ' ' ) {
				if ( str.charAt( i ) == '_' ) sb.append( ' ' );
				else sb.append(  str.charAt( i )  );
			}
		}

		return sb.toString();
	}

	public String
	GetWordByIndex( WordPos wp ) {
		// Only the text up to the column separator is decoded, giving the headword.
		memfile.ReadFile(wp.idxFile);
		String str;
		if( wp.idxEntry == 0 )
			str = DecodeData( 0, ColumnSeparator);
		else
			str = DecodeData( memfile.linebuf[wp.idxEntry - 1],ColumnSeparator );

		return TrimData( str );
	}

	public String
	GetDetailByIndex( WordPos wp ) {
		// Decodes up to the newline, so the whole line is returned, headword included.
		memfile.ReadFile(wp.idxFile);
		String strFound="";
		if( wp.idxEntry == 0 )
			strFound = DecodeData( 0,NewLineSeparator );
		else
			strFound = DecodeData( memfile.linebuf[wp.idxEntry - 1],NewLineSeparator );

		return strFound;
	}

	// Walks the Huffman tree bit by bit until the terminal character is decoded.
	public String
	DecodeData( int offset, byte terminalChar ) {



		final int END_OF_STREAM = 256;
		int _next = 0;
		int node = 0;
		int byteIndex = 0;

		char[] decode_chbuf = new char[1024];
		byte[] decode_bytebuf = new byte[1024];


		memfile.Seek( offset );

		int readBit;
		do {
			node = rootIndex;
			do {
				readBit = memfile.InputBit();
				_next = readBit==0?0:1;
				node = Nodes[node][_next];
				// A child index past the table ends decoding and returns that index as decimal
				// text.
				if(node >= 514)
					return String.valueOf(node);
			}
			while( node > END_OF_STREAM );
			// Leaves are stored as bytes, the terminator included.
			decode_bytebuf[byteIndex++] = (byte) node;

		}while( node != terminalChar );

		// byteIndex-1 leaves out the terminator; Recode fills decode_chbuf and returns the char
		// count.
		int length = big5ToUni.Recode( decode_bytebuf, byteIndex - 1, decode_chbuf, 1024 );

		String outString = new String(decode_chbuf, 0, length);
		decode_chbuf = null;
		decode_bytebuf = null;


		// Entries with this two-char prefix are replaced by a fixed string, with " chap" added for
		// newline decodes.
		if (outString.startsWith("\u9f9c\u88c2")) {
			return terminalChar == NewLineSeparator ?  "\u9f9c\u88c2 chap"  : "\u9f9c\u88c2";
		} else {
			return outString;
		}

	}

	public static String
		toDbcsString( byte[] array, int len )
	{
		StringBuffer sb = new StringBuffer( 0 );
		int value = 0, order = 0;

		if ( len < 2 )
			return null;

		for( int i = 0; i < len; i++ ) {
			if ( order == 0 ) {
				value = ( 0x00FF & array[ i ] ) << 8;
				order += 1;
			}
			else {
				order = 0;
				value += 0x00FF & array[ i ];
				sb.append( (char) value );
			}
		}

		return sb.toString();
	}
}
