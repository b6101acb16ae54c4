/*
 * Pairs a search result with the index of its file; -1 means no file.
 */
package src;

public class WordInfo
{
    public SearchResult searchResult;//搜索结果
    public short idxFile;//所在文件的索引号
    public WordInfo()//如果没有就是 idx = -1 的情况.
    {
	idxFile = -1;
    }
    public WordInfo(SearchResult result, short IdxFile)
    {
	searchResult = result;
	idxFile = IdxFile;
    }
}
