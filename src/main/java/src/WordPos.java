/*
 * Marks an entry in the dictionary files as a file index and an entry index. Static first-file
 * indices mark where the sections begin, and stepping backward or forward stops at a section edge
 * instead of moving into the next section. Entry counts per file come from LinesInfo.
 */
package src;

//--------------------------------------------------------
// 结果偏移量，这样就可以从这个偏移量去查找同义词文件了/英汉，汉英也
//---------------------------------------------------------
public  class WordPos
{
    public short idxFile;
    public short     idxEntry;

    /**
     * Shared by every position and set through the static setters below; they must be set before
     * stepping.
     */
    private static short firstCEFile;
    private static short firstSynonymFile;
    private static short firstAntonymFile;

    WordPos()
    {
        idxEntry = -1;
        idxFile = -1;
    }

    WordPos(int IndexFile, int IndexEntry)
    {
        // The ints are narrowed to short, so values outside the short range wrap around.
        setPos((short)IndexFile, (short)IndexEntry);
    }

    public static void setFirstCEFile(short index)
    {
	firstCEFile = index;
    }

    public static void setFirstSynonymFile(short idx)
    {
	firstSynonymFile = idx;
    }

    public static void setFirstAntonymFile(short idx)
    {
	firstAntonymFile = idx;
    }

    public void setPos(short IndexFile, short IndexEntry)
    {
	idxFile = IndexFile;
	idxEntry = IndexEntry;
    }

    // @return 0, success
    //        -1, already at the begin of this file
    int GotoPrevEntryPos()
    {
	//已经到了文件的最开始，返回失败
	if (idxEntry == 1 && idxFile == 0){
	    return -1;
	}

	//很简单，是本文件里面的跳转，直接跳即可
	if (idxEntry != 0){
	    idxEntry--;
	    return 0;
	}

	//已经到了文件的最开始，返回失败
	if (idxFile == firstCEFile || idxFile == 0 ||
		idxFile == firstAntonymFile || idxFile == firstSynonymFile){
	    return -1;
	}

	//向前跳一个文件，从文件的最后开始
	--idxFile;
	// Moves to the last entry of the previous file.
	idxEntry = (short)(LinesInfo.entriesInFile(idxFile) - 1);
	return 0;
    }

    // @return 0, success
    //        -1, already at the end of this file
    int GoToNextEntryPos()
    {
	//异常情况
	if (idxFile == -1 && idxEntry == -1){
	    return -1;
	}

	if (LinesInfo.entriesInFile(idxFile) > idxEntry + 1){//安全
	    ++idxEntry;
	    return 0;
	}else{
	    //已经是文件的最后一行，要跳转文件。
	    if (idxFile == firstCEFile - 1 || idxFile == firstSynonymFile - 1
		    || idxFile == firstAntonymFile - 1){
		return -1;
	    }else if (idxFile == LastStrInFiles.GetFileCount() - 1){
		    if (idxEntry == LinesInfo.entriesInFile(idxFile) - 1){
			idxEntry++;
			return 0;
		    }else{
			return -1;
		    }
	    }else{
		idxEntry = 0;
		idxFile++;
		return 0;
	    }
	}
    }
}
