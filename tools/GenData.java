/*
 * Builds every dictionary file's lines from the samples and placeholders, compresses all lines
 * with one Huffman code shared by every file, and writes the code tree, each file's packed lines
 * and line offsets, the Big5 character table and the Zhuyin table. main runs the steps in order:
 * fileLines builds and checks each file, each file gets the next file's first line appended, byte
 * counts over all lines build the tree, number lays it out as rows and assign derives each byte's
 * bit string. codes and nextInner are static and filled by that one pass, so the tree is built
 * once per run.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.PriorityQueue;

import src.LastStrInFiles;
import src.LinesInfo;

/**
 * Writes the dictionary resources under src/main/resources/res in the format that src.Decoder,
 * src.MemFile and util.Big5ToUni read: e.bt, e.e0..e.e222, e.l0..e.l222 and unicode.tbl, and the
 * Zhuyin table phonetic.dat that util.IMEPhonetic5401 reads.
 *
 * The number of entries in each file and each file's last headword come from the program's own
 * LinesInfo and LastStrInFiles. The sample entries below are written for this project; every
 * other entry is a generated placeholder whose text says so.
 *
 * Run from the project root after a build: java -cp target/classes tools/GenData.java
 */
public class GenData {
    /**
     * Every line is stored in Big5, and the Zhuyin characters are Big5 codes too.
     */
    static final Charset BIG5 = Charset.forName("Big5");
    /**
     * First file numbers of the Chinese-English, synonym and antonym segments, as main uses them;
     * lower files are English-Chinese.
     */
    static final int CE = 118, SYN = 191, ANT = 213;
    /**
     * File 0's first line; its head "!" is the lower bound for file 0, whose placeholders also
     * start with it.
     */
    static final String HIDDEN = "! @ placeholder: hidden first entry";
    static final String PLACEHOLDER = "placeholder";

    /** English-Chinese: headword, phonetic ('@' for none), body. */
    static final String[] EC = {
        "a e art.一(個),任何一個;每一(個)",
        "abandon E`bAndEn vt.放棄,拋棄;遺棄(家人、朋友等);n.放縱,盡情",
        "able `ebL a.能夠的,有能力的;能幹的,有才華的",
        "about E`baUt prep.關於,有關;在…周圍;adv.大約,差不多;到處",
        "above E`bLv prep.在…上面,高於;adv.在上面,以上;a.上述的",
        "absent `AbsEnt a.缺席的,不在的;缺乏的;心不在焉的",
        "accept Ek`sEpt vt.接受,收下;同意,認可;相信",
        "accident `AksEdEnt n.事故,意外;偶然(的事)",
        "ache ek vi.疼痛;渴望;n.疼痛",
        "acid `AsId n.酸;a.酸的,酸性的;尖刻的",
        "apple `Apl n.蘋果,蘋果樹",
        "begin bI`gIn vt.開始,著手;vi.開始,發生",
        "big bIg a.大的,巨大的;重要的;年長的",
        "book bUk n.書,書籍;冊,卷;vt.預訂(房間、座位等),登記",
        "cold kold a.冷的,寒冷的;冷淡的;n.寒冷;感冒",
        "computer kEm`pjutL n.電腦,計算機",
        "dictionary `dIkSEn,ErI n.字典,辭典",
        "end End n.結束,末端;目的;vt.結束,終止;vi.結束",
        "fast fAst a.快的,迅速的;牢固的;adv.快,迅速地;牢固地",
        "friend frEnd n.朋友,友人;支持者",
        "glad glAd a.高興的,樂意的",
        "good gUd a.好的,優良的;善良的;有益的;n.好處,利益",
        "happy `hApI a.快樂的,幸福的;樂意的;恰當的",
        "hot hat a.熱的,炎熱的;辣的;熱門的",
        "large lardZ a.大的,寬廣的;大量的",
        "live lIv vi.[lIv]居住,生活;a.[laIv]活的,現場的",
        "music `mjuzIk n.音樂,樂曲;樂譜",
        "one wLn a.一(個)的;n.一,一個;pron.一個人,任何人",
        "quick kwIk a.快的,迅速的;敏捷的;adv.快",
        "run rLn vi.跑,奔跑;逃跑;運轉,開動;流動;蔓延;競選;vt.經營,管理;開動(機器);"
            + "使流動;n.跑,奔跑;路程,旅程;趨勢,潮流;連續,一連串;(長襪的)抽絲;得分",
        "sad sAd a.悲傷的,難過的;令人遺憾的",
        "school skul n.學校,學院;學派;上課;vt.教育,訓練",
        "silicosis ,sIlE`kosIs n.矽肺病,pneumonoultramicroscopicsilicovolcanoconiosis",
        "slow slo a.慢的,緩慢的;遲鈍的;vi.減速,放慢",
        "small smOl a.小的,少的;不重要的;小規模的",
        "start start vt.開始,著手;創辦;vi.出發,動身;驚起;n.開始,起點",
        "teacher `titSL n.老師,教師",
        "tomato tE`meto n.番茄(英音[tE`mato]美音[tE`meto])",
        "water `wOtL n.水,雨水;水域;vt.給…澆水;vi.流淚,流口水",
    };

    /** Chinese-English: headword, body. */
    static final String[] CEL = {
        "一 a.one;n.one;a",
        "字典 n.dictionary",
        "朋友 n.friend",
        "書 n.book",
        "學校 n.school",
        "快樂 a.happy;n.happiness",
        "水 n.water",
        "老師 n.teacher",
        "電腦 n.computer",
        "蘋果 n.apple",
        "音樂 n.music",
        "番茄 n.tomato",
    };

    /** Synonyms: headword, body. */
    static final String[] SYNL = {
        "begin start,commence",
        "big large,great,huge",
        "fast quick,rapid,swift",
        "glad happy,pleased",
        "happy glad,cheerful,pleased",
        "large big,huge,vast",
        "quick fast,rapid",
        "start begin,commence",
    };

    /** Antonyms: headword, body. */
    static final String[] ANTL = {
        "begin end,finish",
        "big small,little",
        "cold hot,warm",
        "fast slow",
        "good bad,evil",
        "happy sad,unhappy",
        "hot cold",
        "slow fast,quick",
        "small big,large",
    };

    /**
     * Zhuyin syllables (initial, medial, final, tone mark) and characters typed with them: the
     * characters of the Chinese-English headwords, with a few more each.
     */
    static final String[][] ZHUYIN = {
        { "ㄧ", "一衣醫依" }, { "ㄗˋ", "字自" }, { "ㄉㄧㄢˇ", "典點" }, { "ㄆㄥˊ", "朋" },
        { "ㄧㄡˇ", "友有" }, { "ㄕㄨ", "書輸" }, { "ㄒㄩㄝˊ", "學" }, { "ㄒㄧㄠˋ", "校笑" },
        { "ㄎㄨㄞˋ", "快塊" }, { "ㄌㄜˋ", "樂" }, { "ㄩㄝˋ", "樂月" }, { "ㄕㄨㄟˇ", "水" },
        { "ㄌㄠˇ", "老" }, { "ㄕ", "師詩" }, { "ㄉㄧㄢˋ", "電店" }, { "ㄋㄠˇ", "腦" },
        { "ㄆㄧㄥˊ", "蘋平" }, { "ㄍㄨㄛˇ", "果" }, { "ㄧㄣ", "音因" }, { "ㄈㄢ", "番翻" },
        { "ㄑㄧㄝˊ", "茄" },
        { "ㄧˋ", "意義議易億異益亦藝譯抑役疫逸翼毅憶溢裔誼邑屹奕弈詣懿肄驛繹翌臆囈軼佚羿縊曳刈劓弋鎰翳蜴衣佾浥食射施洩艾腋" },
    };
    /**
     * Index 0 of each string, a space, stands for a missing part, so a syllable without a tone
     * mark gets tone 0.
     */
    static final String INITIALS = " ㄅㄆㄇㄈㄉㄊㄋㄌㄍㄎㄏㄐㄑㄒㄓㄔㄕㄖㄗㄘㄙ", MEDIALS = " ㄧㄨㄩ",
        FINALS = " ㄚㄛㄜㄝㄞㄟㄠㄡㄢㄣㄤㄥㄦ", TONES = " ˙ˊˇˋ";

    /** phonetic.dat: 111 offsets of the blocks initial*5+tone, each of [medial*16+final][Big5...]. */
    static byte[] phoneticTable() {
        // One block per initial*5+tone: 22 initials by 5 tones give 110.
        ByteArrayOutputStream[] blocks = new ByteArrayOutputStream[110];
        for (String[] syllable : ZHUYIN) {
            int initial = 0, medial = 0, fin = 0, tone = 0;
            for (char c : syllable[0].toCharArray()) {
                // indexOf > 0 skips the leading space; for ㄕㄨ this gives initial 17 and medial 2.
                if (INITIALS.indexOf(c) > 0) initial = INITIALS.indexOf(c);
                if (MEDIALS.indexOf(c) > 0) medial = MEDIALS.indexOf(c);
                if (FINALS.indexOf(c) > 0) fin = FINALS.indexOf(c);
                if (TONES.indexOf(c) > 0) tone = TONES.indexOf(c);
            }
            // ㄕㄨ goes to block 17*5+0 = 85.
            int e = initial * 5 + tone;
            if (blocks[e] == null)
                blocks[e] = new ByteArrayOutputStream();
            // Each syllable in a block is a key byte, here 2*16+0 = 32 for ㄕㄨ, followed by its
            // characters at two Big5 bytes each.
            blocks[e].write(medial * 16 + fin);
            byte[] chars = syllable[1].getBytes(BIG5);
            for (int i = 0; i < chars.length; i += 2) {
                int code = (chars[i] & 0xff) << 8 | (chars[i + 1] & 0xff);
                // A character whose code falls outside A440..C67E stops the run.
                if (code < 0xa440 || code > 0xc67e)
                    throw new IllegalStateException("not kept by the input method: " + syllable[1]);
            }
            blocks[e].write(chars, 0, chars.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Offsets count from the start of the file, so the first block begins after the 111
        // two-byte offsets, at 222.
        int offset = 111 * 2;
        // Writes little-endian offsets; an absent block adds nothing, so it shares its offset with
        // the next block, and offset 110 marks the end of block 109.
        for (int e = 0; e <= 110; e++) {
            out.write(offset & 0xff);
            out.write(offset >> 8);
            if (e < 110 && blocks[e] != null)
                offset += blocks[e].size();
        }
        // Blocks follow in block order, matching the offsets.
        for (ByteArrayOutputStream block : blocks)
            if (block != null)
                out.write(block.toByteArray(), 0, block.size());
        return out.toByteArray();
    }

    /**
     * The headword is everything before the first space; a line with no space makes substring
     * throw.
     */
    static String head(String line) {
        return line.substring(0, line.indexOf(' '));
    }

    /**
     * Orders headwords ignoring case by comparing upper-case forms; lines and placeholders are
     * sorted and checked with it.
     */
    static int cmp(String a, String b) {
        return a.toUpperCase().compareTo(b.toUpperCase());
    }

    /** The lines of file n: its counted entries in order, the last one headed by its boundary. */
    static List<String> fileLines(int n, int segStart, String[] samples, boolean english) {
        // q is this file's last headword, p the last headword of the file before it.
        String q = LastStrInFiles.GetLastString((short) n);
        // At a segment's first file p is "", so every sample below q belongs to that file.
        String p = n == 0 ? head(HIDDEN) : n == segStart ? "" : LastStrInFiles.GetLastString((short) (n - 1));
        List<String> lines = new ArrayList<>();
        if (n == 0)
            lines.add(HIDDEN);
        // Used as the last line when no sample has q as its headword; English lines carry '@' for
        // no phonetic.
        String last = q + (english ? " @ " : " ") + PLACEHOLDER;
        for (String s : samples) {
            if (cmp(head(s), p) > 0 && cmp(head(s), q) < 0)
                lines.add(s);
            else if (cmp(head(s), q) == 0)
                last = s;
        }
        // The minus one leaves room for the boundary line appended after sorting; samples already
        // taken count against the total.
        int need = LinesInfo.entriesInFile((short) n) - 1 - lines.size();
        // Placeholders sit just below the boundary (its first differing character plus digits)
        // where that sorts between p and q, else just above p.
        int k = 0;
        // k is the length of the case-insensitive common prefix of p and q.
        while (k < p.length() && k < q.length()
                && Character.toUpperCase(p.charAt(k)) == Character.toUpperCase(q.charAt(k)))
            k++;
        // For p "acidulous" and q "affect", k is 1 and the prefix "af" gives af001, af002, …,
        // which sort between the two because '0' comes before letters.
        String prefix = q.substring(0, Math.min(k + 1, q.length()));
        // File 0 always uses p, "!", and a prefix whose numbers would not fit between p and q
        // falls back to p as well.
        if (n == 0 || !between(prefix, p, q, need))
            prefix = p;
        if (!between(prefix, p, q, need))
            throw new IllegalStateException("no placeholder prefix for file " + n);
        // Three-digit numbers keep the placeholders in numeric order up to 999.
        for (int i = 1; i <= need; i++)
            lines.add(String.format("%s%03d%s%s", prefix, i, english ? " @ " : " ", PLACEHOLDER));
        // Samples and placeholders are sorted together; the boundary line is kept out so that it
        // stays last.
        lines.sort((a, b) -> cmp(head(a), head(b)));
        lines.add(last);
        // Headwords must rise strictly, so a duplicate or misplaced sample stops the run.
        for (int i = 1; i < lines.size(); i++)
            if (cmp(head(lines.get(i - 1)), head(lines.get(i))) >= 0)
                throw new IllegalStateException("file " + n + " out of order at " + lines.get(i));
        return lines;
    }

    /**
     * Checks only the first and last placeholder, prefix001 above p and the prefix with need's
     * number below q; with no placeholders any prefix passes.
     */
    static boolean between(String prefix, String p, String q, int need) {
        return need == 0 || (cmp(prefix + "001", p) > 0 && cmp(String.format("%s%03d", prefix, need), q) < 0);
    }

    /**
     * A Huffman tree node: a leaf carries a byte value, an inner node two children, and index is
     * an inner node's row in e.bt.
     */
    static class Node implements Comparable<Node> {
        long weight;
        int value = -1;
        Node zero, one;
        int index;

        public int compareTo(Node o) {
            return Long.compare(weight, o.weight);
        }
    }

    /**
     * Bit string of each byte value, filled by assign.
     */
    static String[] codes = new String[256];

    /**
     * Walks the tree adding "0" for the zero child and "1" for the one child, so each leaf's path
     * from the root is its code.
     */
    static void assign(Node node, String code) {
        if (node.value >= 0) {
            codes[node.value] = code;
            return;
        }
        assign(node.zero, code + "0");
        assign(node.one, code + "1");
    }

    /**
     * Next row for an inner node; the root holds 440, so numbering skips it.
     */
    static int nextInner = 257;

    /**
     * Numbers inner nodes in pre-order and stores each row as its two children: a byte value for a
     * leaf, a row index for an inner node.
     */
    static void number(Node node, short[][] nodes) {
        if (node.value >= 0)
            return;
        // The root keeps the 440 that main gave it.
        if (node.index == 0) {
            if (nextInner == 440)
                nextInner++;
            node.index = nextInner++;
        }
        number(node.zero, nodes);
        number(node.one, nodes);
        nodes[node.index][0] = (short) (node.zero.value >= 0 ? node.zero.value : node.zero.index);
        nodes[node.index][1] = (short) (node.one.value >= 0 ? node.one.value : node.one.index);
    }

    /**
     * Encodes the line plus its newline in Big5 and checks that it decodes back unchanged, so no
     * character is lost.
     */
    static byte[] big5(String line) {
        byte[] b = (line + "\n").getBytes(BIG5);
        if (!new String(b, BIG5).equals(line + "\n"))
            throw new IllegalStateException("not Big5: " + line);
        // A byte of 0xA0 or more starts a two-byte character whose code must lie in A140..C67E or
        // C940..F9FE; stepping past its second byte keeps the scan on character bounds.
        for (int i = 0; i < b.length; i++)
            if ((b[i] & 0xff) >= 0xa0) {
                int code = (b[i] & 0xff) << 8 | (b[i + 1] & 0xff);
                if (!(code >= 0xa140 && code <= 0xc67e || code >= 0xc940 && code <= 0xf9fe))
                    throw new IllegalStateException("outside the table: " + line);
                i++;
            }
        return b;
    }

    public static void main(String[] args) throws IOException {
        File dir = new File("src/main/resources/res");
        dir.mkdirs();
        int count = LastStrInFiles.GetFileCount();
        List<List<byte[]>> files = new ArrayList<>();
        for (int n = 0; n < count; n++) {
            // english is true only for segment 0, whose placeholder and boundary lines get " @ ".
            int seg = n < CE ? 0 : n < SYN ? CE : n < ANT ? SYN : ANT;
            String[] samples = seg == 0 ? EC : seg == CE ? CEL : seg == SYN ? SYNL : ANTL;
            List<byte[]> lines = new ArrayList<>();
            for (String s : fileLines(n, seg, samples, seg == 0))
                lines.add(big5(s));
            files.add(lines);
        }
        // The lookahead after each file's counted entries is the next file's first line; the
        // last file's is one more real entry.
        for (int n = 0; n < count; n++)
            files.get(n).add(n + 1 < count ? files.get(n + 1).get(0) : big5("zeal001 " + PLACEHOLDER));

        // Counts byte values over all lines, lookahead copies included, so every byte that gets
        // written has a code.
        long[] freq = new long[256];
        for (List<byte[]> lines : files)
            for (byte[] line : lines)
                for (byte b : line)
                    freq[b & 0xff]++;
        PriorityQueue<Node> queue = new PriorityQueue<>();
        for (int v = 0; v < 256; v++)
            if (freq[v] > 0) {
                Node leaf = new Node();
                leaf.value = v;
                leaf.weight = freq[v];
                queue.add(leaf);
            }
        // Joins the two lightest nodes until only the root remains.
        while (queue.size() > 1) {
            Node inner = new Node();
            inner.zero = queue.poll();
            inner.one = queue.poll();
            inner.weight = inner.zero.weight + inner.one.weight;
            queue.add(inner);
        }
        Node root = queue.poll();
        root.index = 440;
        // Row i holds inner node i; rows below 257 and unused rows stay zero.
        short[][] nodes = new short[514][2];
        number(root, nodes);
        assign(root, "");
        ByteArrayOutputStream bt = new ByteArrayOutputStream();
        // e.bt is every row's two children as little-endian 16-bit values, row by row.
        for (short[] node : nodes)
            for (short child : node) {
                bt.write(child & 0xff);
                bt.write(child >> 8 & 0xff);
            }
        write(new File(dir, "e.bt"), bt.toByteArray());

        // Each file's lines are packed into e.e<n>, and e.l<n> records where each line after the
        // first begins.
        for (int n = 0; n < count; n++) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ByteArrayOutputStream offsets = new ByteArrayOutputStream();
            for (byte[] line : files.get(n)) {
                // Line starts are written big-endian, two bytes each; the first line starts at 0
                // and gets no entry.
                if (data.size() > 0) {
                    offsets.write(data.size() >> 8);
                    offsets.write(data.size() & 0xff);
                }
                StringBuilder bits = new StringBuilder();
                for (byte b : line)
                    bits.append(codes[b & 0xff]);
                // Zero bits pad each line to a whole byte, so the next line starts at a byte
                // offset that e.l can hold.
                while (bits.length() % 8 != 0)
                    bits.append('0');
                for (int i = 0; i < bits.length(); i += 8)
                    data.write(Integer.parseInt(bits.substring(i, i + 8), 2));
            }
            // A file over 10239 bytes stops the run.
            if (data.size() > 10239)
                throw new IllegalStateException("e.e" + n + " has " + data.size() + " bytes");
            write(new File(dir, "e.e" + n), data.toByteArray());
            write(new File(dir, "e.l" + n), offsets.toByteArray());
        }

        // unicode.tbl: the character of each Big5 code, at the serial util.Big5ToUni computes.
        char[] table = new char[13502];
        for (int hi = 0xa1; hi <= 0xf9; hi++) {
            if (hi == 0xc7 || hi == 0xc8)
                continue;
            for (int lo = 0x40; lo <= 0xfe; lo++) {
                // Skips the gap between 0x7E and 0xA1 in each row, and row C6 past 0x7E; rows C7
                // and C8 are skipped above.
                if (lo > 0x7e && lo < 0xa1 || hi == 0xc6 && lo > 0x7e)
                    continue;
                // t numbers a code within its row: 0..62 for 0x40..0x7E, then 63..156 for
                // 0xA1..0xFE, 157 per row.
                int t = lo <= 0x7e ? lo - 0x40 : lo - 0x62;
                // A440 gets 408 + 0 = 408, and C940 gets 37*157 = 5809, right after C67E's 408 +
                // 34*157 + 62 = 5808; F9FE's 85*157 + 156 = 13501 is the last index of the table.
                int serial = hi <= 0xa3 ? (hi - 0xa1) * 157 + t : hi <= 0xc6 ? 408 + (hi - 0xa4) * 157 + t : (hi - 0xa4) * 157 + t;
                String s = new String(new byte[] { (byte) hi, (byte) lo }, BIG5);
                // A code that does not decode to one character leaves its slot 0.
                if (s.length() == 1 && s.charAt(0) != '\ufffd')
                    table[serial] = s.charAt(0);
            }
        }
        ByteArrayOutputStream tbl = new ByteArrayOutputStream();
        // Each character is written big-endian, two bytes.
        for (char c : table) {
            tbl.write(c >> 8);
            tbl.write(c & 0xff);
        }
        write(new File(dir, "unicode.tbl"), tbl.toByteArray());
        write(new File(dir, "phonetic.dat"), phoneticTable());
    }

    /**
     * Replaces the whole file; try-with-resources closes it even if the write fails.
     */
    static void write(File file, byte[] data) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
