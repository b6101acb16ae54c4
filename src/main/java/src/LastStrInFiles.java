/*
 * Holds a fixed table with one boundary string per file number and reports how many files there
 * are. The table runs first through English words from "acidulous" to "zucchini", then through
 * Chinese terms, then through two shorter English runs that start again at "allow" and at
 * "apprehend". Callers look up a string by file number and use the count to keep their indexes in
 * range.
 */
package src;

/*
 * 内容提要：
 * 	該文件主要提供資原檔最後一個字串值
 */

public class LastStrInFiles {
	/* 返回最後一個字串值 */
  public static String GetLastString(short idxFile) {
    // idxFile must lie between 0 and GetFileCount()-1; any other value, negative ones included,
    // throws ArrayIndexOutOfBoundsException.
    return (LastString[idxFile]);
  }
  /* 返回檔個數  */
  public static short GetFileCount() { 
    // The table is short enough for its length to fit in a short, so the cast keeps the value.
    return (short) LastString.length;
  }
  /* 檔最後一個字串  */
  private static final String[] LastString = new String[] {
      "acidulous", "affect", "allocate", "ancestry", "appellate", "ash",
      "autocracy", "balm", "bedding", "bilingual", "blow", "braid", "bulge",
      "calmness", "caste", "chaplain", "chuck", "close", "come_along",
      "conclusive", "consume", "corps", "creative", "curdle", "dealing",
      "deliberate", "despotism", "dimple", "dishearten", "divert", "dowdy",
      "dry_measure", "edit", "eminent_domain", "en_masse", "exact", "extent",
      "fantasize", "fiche", "flagstone", "font", "franchisee", "fuselage",
      "gerrymander", "goober", "grill", "half-hearted", "headroom", "hilly",
      "hostess", "identify", "impute", "ineffective", "inspire", "invariably",
      "jest", "kayak", "land", "legume", "linnet", "lovable", "mammalian",
      "Mayflower", "microwave", "modesty", "mozzarella", "naturally", "nimble",
      "Novocain", "ocular", "operator", "outpatient", "packing", "parting",
      "peg", "perusal", "pinch_hitter", "plumage", "pop", "prediction",
      "princely", "proprietary", "puritanical", "quite", "rave", "redistrict",
      "remedy", "respective", "righteous", "royalty", "sane", "scum",
      "serendipity", "shoreline", "situation_comedy", "smut", "southeast",
      "spurious", "still", "stunt", "supplier", "tailor", "temperate",
      "thirteen", "toehold", "transcribe", "troublemaker", "U-turn",
      "uneducated", "unusually", "variation", "violently", "wampum",
      "well-defined", "wildness", "worst", "zodiac", "zucchini", "不予考慮",
      "中立國", "人事科", "住房問題", "修配工廠", "傾倒", "兩個", "出使", "剌繡",
      "包場", "原籍", "司藥", "味道", "嘀咕", "土星", "墨水瓶", "大草原",
      "好強", "宅門", "寫作", "尿", "常常", "弱點", "心境", "情急", "懦弱",
      "打電話", "持平", "揉", "擦傷", "教義", "旋渦", "曠日持久", "木版畫",
      "梯隊", "欣喜", "毛料", "沉睡", "流行", "游民", "瀕於絕境", "然而", "特出作用",
      "琴弦", "當眾", "盛產", "知交", "禁宮", "立志", "精力過人", "絢麗多彩",
      "罵名", "聯邦調查局", "臂環", "艇長", "葉脈", "蠕動", "西方語學系", "詞彙學",
      "謝忱謹致", "貽誤戰機", "踐約", "農活", "進退", "郊遊", "銅錢", "開火",
      "隨帶", "電毯", "領事館", "香噴噴", "魚肚", "龜裂", "allow", "awe",
      "buoyant", "condense", "demure", "emit", "fierce", "grind", "imperative",
      "junction", "marvelous", "night", "patience", "prevalent", "recollect",
      "royal", "signify", "strategy", "thick", "understand", "wary", "zone",
      "apprehend", "carnal", "destruct", "frail", "intact", "neat", "question",
      "soften", "unobtrusive", "zeal" };
}
