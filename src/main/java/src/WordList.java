package src;

/**
 * Stores the list of words and provides index-based access.
 */
public class WordList {
    /**
     * The list mixes ASCII terms, underscore-joined phrases and CJK entries in no single sort
     * order, so no lookup may assume the array is sorted. Index positions are the public contract
     * of getWord, so inserting or reordering entries shifts every later index.
     */
    private static final String[] WORDS = {
        "AC", "acidulous",	"adit",	"aeroembolism",	"age_of_consent",
        "Alan",	"alliance",	"amatory",	"amputation",	"anew",
        "antacid",	"anuria",	"appointive",	"archon",	"arsenic",
        "assemblyman",	"Atlanta",	"Australasia",	"awkward",	"back_number",
        "Balto-Slavic",	"baronetage",	"bayou",	"beguiler",	"Bermuda_onion",
        "Biedermeier",	"biotype",	"black_measles",	"blood_relation",	"bole",
        "botheration",	"bravura",	"broadcaster",	"bulimarexia",	"butcherbird",
        "caisson",	"campanile",	"capital_account",	"carnival",	"casualty",
        "Cecil",	"chagrin",	"chauvinism",	"Chinese",	"chromium",
        "citation",	"clerk",	"coast",	"cold_turkey",	"come_up_with",
        "complex",	"conductor",	"considered",	"contrapositive",	"copyholder",
        "corselet",	"country",	"crater",	"crocodilian",	"cubage",
        "custodian",	"Dalai_Lama",	"deary",	"defamation",	"demurrer",
        "despise",	"dictate",	"dirty",	"dislike",	"diversification",
        "dominion",	"drab",	"drown",	"dyspepsia",	"effuse",
        "Elvis",	"endurance",	"episcopate",	"Ethiopian",	"excursion",
        "extinguish",	"falcon",	"faultfinder",	"fiddle",	"first-day_cover",
        "flick", "foolhardy", "for_instance", "friendliness", "G",
        "gavel",	"GI",	"goalie",	"graduate",	"grig",
        "gush",	"handily",	"hawker",	"helpmeet",	"hinge",
        "Hong_Kong",	"HUD",	"hysteria",	"immigrate",	"inadvertent",
        "indentation",	"infest",	"insentient",	"interlocutory",	"in_re",
        "jack",	"Joanna",	"jurisprudence",	"kindred",	"lactase",
        "last_word",	"legal_holiday",	"lieutenant_colonel",	"lithosphere",	"lope",
        "Lyra",	"Malathion",	"marijuana",	"May_apple",	"meridian",
        "miffed",	"misdeed",	"monarchic",	"mosaic",	"munchies",
        "natatorium",	"nephew",	"niggling",	"nonresident",	"nuclear_sap",
        "obstinate",	"ointment",	"operative",	"osteopathy",	"overcast",
        "packing",	"paradise",	"passivity",	"pedlar",	"perfection",
        "petrify",	"physiocracy",	"piosity",	"playoff",	"poison_ivy",
        "pore",	"pragmatism",	"prescience",	"priory",	"proof",
        "psychosis",	"pussy_willow",	"questionnaire",	"radio_galaxy",	"rawhide",
        "recriminate",	"regular",	"repository",	"retribution",	"rigorous",
        "ropedancer",	"rundown",	"salvia",	"scandal_sheet",	"screw",
        "sedulous",	"sentimentalist",	"shaman",	"shortly",	"silt",
        "skydiver",	"smelt",	"soggy",	"spaghetti",	"splice",
        "stammer",	"stigma",	"strike",	"subterfuge",	"superstar",
        "switchboard",	"tall_tale",	"telecamera",	"tetrameter",	"thrall",
        "tinny",	"torque",	"transformable",	"trilobate",	"tunable",
        "UHF",	"undergraduate",	"union_shop",	"unthankful",	"usurp",
        "veil",	"vicuna",	"voila",	"warble",	"weariness",
		"wherry", "wimp", "wool_stapler", "xylophonist", "zip",
        "zucchini", "不中用", "中看", "亮晶晶", "低音的", "修訂本", "傷神",
	    "全身麻醉", "凹口", "刻板", "勸導", "原始社會", "史實", "告訴乃論", "單純",
	    "圖表集", "墊", "大火", "奴才", "學士", "實習醫師", "少有", "希臘的", "引人入勝",
	    "微觀", "悅耳", "憤慨", "打成一片", "拙劣的", "接踵而至", "撲鼻", "救急", "斷絕",
	    "暗室", "有霄壤之別", "根據地", "橫死", "殿後", "污點", "洩水孔", "清冊", "潦倒",
	    "無照駕駛", "牌子", "玫瑰蕾", "留聲機", "白銀", "眨眼","示", "空投", "簡樸", "細節",
	    "總統府", "耍無賴", "脫粒機", "舀子", "莊稼地", "虛心", "裝幀", "討人歡喜的",
	    "調焦距", "貝","超大", "輾轉","通盤", "適者生存", "野地", "鑽井", "限量", "難以相處",
	    "鞋楦", "飛毛腿", "高低", "黨代表", "龜裂",
	    "allied",
        "avoid",
        "bulge",
        "conceited",
    	"delight",
        "elementary",
        "feat",
        "grateful",
        "imitate",
        "itinerant",
        "manifest",
        "nation",
        "partial",
        "prelude",
        "real",
        "rise",
        "shelter",
        "stew",
        "tender",
        "unaccountable",
        "vivid",
        "zone",
        "apprehend",
        "careless",
        "despair",
        "forsake",
        "inspect",
        "mysterious",
        "pursue",
        "slothful",
        "uninspired",
        "zeal"};

    /**
     * Returns the word at the specified index.
     * @param index zero-based word index
     * @return word string
     */
    public static String getWord(short index) {
        // Negative index or any index at or beyond the word count throws
        // ArrayIndexOutOfBoundsException; callers must stay in 0..getWordCount()-1. A short
        // reaches 32767, which is far above the list size, so the cast to int never loses range
        // here.
        return WORDS[(int)index];
    }

    /**
     * Returns the total number of words available.
     * @return word count
     */
    public static short getWordCount() {
        // The cast to short is lossless only while the list holds at most 32767 words; past that
        // the count would wrap negative. The list is far below that, and the return type matches
        // the short index taken by getWord.
        return (short)WORDS.length;
    }
}
