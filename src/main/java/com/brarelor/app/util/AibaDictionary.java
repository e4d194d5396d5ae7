package com.brarelor.app.util;

import com.brarelor.app.model.City;
import com.brarelor.app.model.Smiley;
import com.brarelor.app.model.Work;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Lookup tables from stored codes to display text, plus fixed lists of emoticons and message
 * templates. Every field is public static final, but final fixes only the reference. The
 * collections are ordinary mutable ones, so a put, remove or add anywhere in the process changes
 * the table for every later reader. They are filled once during class initialization, which the
 * JVM runs under its own lock, so all threads see complete tables as long as nothing writes to
 * them afterwards. Codes are unpadded decimal strings, so look them up with String keys such as
 * "3". An Integer key or a string like "03" matches nothing, and get returns null. Where codes are
 * compared by size, parse them first, because as strings "10" sorts before "9". The plain HashMap
 * tables iterate in no defined order. province_map, every sub-area map inside city_map, smily_map
 * and the two message Vectors keep the order written here.
 */
public class AibaDictionary {

    /**
     * Keys are lowercase English tokens rather than numeric codes, so this table has no unfilled
     * "0" entry. String keys are case-sensitive, so an unknown, empty or differently cased token
     * returns null.
     */
    public static final Map<String, String> content_map = new HashMap<String, String>()
    {
        // Each table is an anonymous subclass filled by an instance initializer. It inherits
        // Serializable from HashMap, hence the fixed serialVersionUID repeated on every table. A
        // serialized table also records its anonymous class name, and that name depends on the
        // table's position in this file. Inserting or reordering tables therefore renames the
        // classes, and previously serialized tables no longer read back even with the same UID.
        private static final long serialVersionUID = 1L;

        {
            // Each //$NON-NLS-n$ marker exempts the n-th string literal on its line from
            // string-externalization checks. A line with two literals needs both -1 and -2, and a
            // third literal on the line would need -3.
            put("coffee", "一起喝咖啡"); //$NON-NLS-1$ //$NON-NLS-2$
            put("movie", "一起看电影"); //$NON-NLS-1$ //$NON-NLS-2$
            put("meal", "一起吃饭"); //$NON-NLS-1$ //$NON-NLS-2$
            put("other", "想与你约会"); //$NON-NLS-1$ //$NON-NLS-2$
            put("sport", "一起体育活动"); //$NON-NLS-1$ //$NON-NLS-2$
            put("walk", "一起散步逛街"); //$NON-NLS-1$ //$NON-NLS-2$
            put("travel", "一起结伴旅游"); //$NON-NLS-1$ //$NON-NLS-2$
            put("ktv", "一起去唱歌"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Word keys and no "0" entry, so an unset purpose looks up to null rather than to an unfilled
     * label.
     */
    public static final Map<String, String> purpose_map2 = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("marry", "征婚"); //$NON-NLS-1$ //$NON-NLS-2$
            put("friend", "交友"); //$NON-NLS-1$ //$NON-NLS-2$
            put("both", "两者皆可"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Word keys, matched case-sensitively, so "AA" finds nothing. "male" and "female" name who
     * pays. They are not gender_map codes, which are "1" and "2".
     */
    public static final Map<String, String> payment_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("aa", "AA制"); //$NON-NLS-1$ //$NON-NLS-2$
            put("male", "男生买单"); //$NON-NLS-1$ //$NON-NLS-2$
            put("female", "女生买单"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Word keys with no unfilled entry; an unknown token returns null.
     */
    public static final Map<String, String> interval_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("anytime", "随时可以"); //$NON-NLS-1$ //$NON-NLS-2$
            put("afterwork", "下班后"); //$NON-NLS-1$ //$NON-NLS-2$
            put("weekend", "周末"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Key "0" is the unfilled label, and codes "1" to "3" are the three answers.
     */
    public static final Map<String, String> ma_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "爱情寻觅中"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "正在约会中"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "找到意中人"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Unlike most tables here, "0" is a real value, the first animal of the cycle, not an unfilled
     * label. Keys run 0 to 11 in cycle order. A stored default of "0" therefore reads as that
     * first animal.
     */
    public static final Map<String, String> animal_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "鼠"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "牛"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "虎"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "兔"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "龙"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "蛇"); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", "马"); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", "羊"); //$NON-NLS-1$ //$NON-NLS-2$
            put("8", "猴"); //$NON-NLS-1$ //$NON-NLS-2$
            put("9", "鸡"); //$NON-NLS-1$ //$NON-NLS-2$
            put("10", "狗"); //$NON-NLS-1$ //$NON-NLS-2$
            put("11", "猪"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Only "1" and "2" exist. "0", an empty string or any other code returns null, so a missing
     * label has to be handled by the caller.
     */
    public static final Map<String, String> gender_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("1", "男"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "女"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Here "0" is the unfilled label, and the twelve signs take codes "1" to "12". That is one
     * higher than the animal codes, so the two tables cannot share an index without an offset.
     */
    public static final Map<String, String> constellation_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "水瓶座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "双鱼座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "白羊座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "金牛座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "双子座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", "巨蟹座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", "狮子座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("8", "处女座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("9", "天秤座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("10", "天蝎座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("11", "射手座"); //$NON-NLS-1$ //$NON-NLS-2$
            put("12", "摩羯座"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" is the unfilled label. Codes "1" to "3" are numbered the same as in wedlock_map2 and
     * mate_wedlock_map, so a code can pass between the three tables unchanged.
     */
    public static final Map<String, String> wedlock_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "未婚"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "离异"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "丧偶"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Same codes and text as wedlock_map, but without the "0" entry; looking up "0" here returns
     * null.
     */
    public static final Map<String, String> wedlock_map2 = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("1", "未婚"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "离异"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "丧偶"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" here means no requirement, not unfilled. Codes 1 to 3 equal wedlock_map's, so a profile
     * code meets a requirement by plain equality, and "0" accepts any profile code.
     */
    public static final Map<String, String> mate_wedlock_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "不限"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "未婚"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "离异"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "丧偶"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" (unfilled) and "7" (保密) are different answers: "7" is a chosen reply. Codes "3" and "4"
     * are the two owned-home states that mate_house_map renumbers as "1" and "2".
     */
    public static final Map<String, String> house_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "与父母同住"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "租房"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "已购房(有贷款)"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "已购房(无贷款)"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "住单位房"); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", "住亲朋家"); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", "保密"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * This table's codes do not line up with house_map. "1" here has the text of house_map "3",
     * and "2" here has the text of house_map "4". Matching a profile's house code against a
     * requirement by equal keys would therefore compare unrelated answers. Translate the code
     * first: requirement "2" corresponds to profile code "4". "0" here means no requirement, not
     * an unfilled field.
     */
    public static final Map<String, String> mate_house_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "不限"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "已购房(有贷款)"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "已购房(无贷款)"); //$NON-NLS-1$ //$NON-NLS-2$
        }

    };

    /**
     * "0" is unfilled; the highest code is "11".
     */
    public static final Map<String, Work> work_map = new HashMap<String, Work>()
    {
        private static final long serialVersionUID = 1L;

        /** The short name is the first part of the name; the icon colour comes from the name. */
        private Work work(String id, String name) {
            return new Work(id, name, name.split(" / ")[0], Utility.textToColor(name));
        }

        {
            put("0", work("0", "未填")); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", work("1", "计算机 / 互联网 / 通信")); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", work("2", "生产 / 工艺 / 制造")); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", work("3", "商业 / 服务业 / 个体经营")); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", work("4", "金融 / 银行 / 投资 / 保险")); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", work("5", "文化 / 广告 / 传媒")); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", work("6", "娱乐 / 艺术 / 表演")); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", work("7", "医疗 / 护理 / 制药")); //$NON-NLS-1$ //$NON-NLS-2$
            put("8", work("8", "律师 / 法务")); //$NON-NLS-1$ //$NON-NLS-2$
            put("9", work("9", "教育 / 培训")); //$NON-NLS-1$ //$NON-NLS-2$
            put("10", work("10", "公务员 / 事业单位")); //$NON-NLS-1$ //$NON-NLS-2$
            put("11", work("11", "学生")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Levels rise with the code from "1" to "5", so codes compare as numbers after parsing. "0" is
     * unfilled and is not a level below "1".
     */
    public static final Map<String, String> education_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "高中及以下"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "大专"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "本科"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "硕士"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "博士及以上"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" is unfilled; the four blood types take "1" to "4".
     */
    public static final Map<String, String> bloodtype_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "A 型血"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "B 型血"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "AB 型血"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "O 型血"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Codes "1" to "5" are income bands: "1" is below 2000元, "2" to "4" are ranges, and "5" is
     * above 20000元. mate_salary_map reuses these numbers with a different meaning.
     */
    public static final Map<String, String> salary_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "2000元以下"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "2000～5000元"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "5000～10000元"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "10000～20000元"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "20000元以上"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Same code numbers as salary_map, but a different meaning. salary_map "2" is the band
     * 2000～5000元, while "2" here is the bound 2000元以上. Code "1" here is an upper bound and codes
     * "2" to "5" are lower bounds, so no single comparison of codes covers the whole table. Worked
     * example: a profile with salary code "3" (5000～10000元) falls within requirements "2" and "3",
     * but not within "1", "4" or "5". "0" means no requirement.
     */
    public static final Map<String, String> mate_salary_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "不限"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "2000元以下"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "2000元以上"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "5000元以上"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "10000元以上"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "20000元以上"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Requirement codes 2 to 5 mean education_map level k or higher. Requirement "3" is met by
     * profile codes 3, 4 and 5, but not by 2. Requirement "1" reads 及以上, while profile "1" reads
     * 及以下, so the two codes 1 do not name the same range. "0" means no requirement. Profile "0" is
     * unfilled, not a level below 1.
     */
    public static final Map<String, String> mate_education_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "不限"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "高中及以上"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "大专及以上"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "本科及以上"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "硕士及以上"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "博士及以上"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" is unfilled, and "1" (不信教) is a chosen answer. So "0" and "1" must not be merged when
     * checking whether the field was answered.
     */
    public static final Map<String, String> religion_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "不信教"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "佛教"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "道教"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "伊斯兰教"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "基督教"); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", "天主教"); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", "儒家门徒"); //$NON-NLS-1$ //$NON-NLS-2$
            put("8", "不可知论者"); //$NON-NLS-1$ //$NON-NLS-2$
            put("9", "其他宗教"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" is unfilled, and "12" is the catch-all entry. New entries placed after it would change
     * what the highest code means.
     */
    public static final Map<String, String> nation_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "汉族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "蒙古族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "回族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "藏族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "维吾尔族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", "苗族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", "彝族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("8", "壮族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("9", "布依族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("10", "朝鲜族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("11", "满族"); //$NON-NLS-1$ //$NON-NLS-2$
            put("12", "其他民族"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" is unfilled, "1" means no car and "2" means has a car. So "1" does not mean yes here as
     * it does in has_map.
     */
    public static final Map<String, String> car_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "未购车"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "已购车"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * "0" is unfilled; codes run without gaps from "1" to "30".
     */
    public static final Map<String, String> specialty_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "计算机类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "电子信息类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "中文类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "外文类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "经济学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", "金融学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", "管理类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("8", "市场营销类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("9", "法学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("10", "教育类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("11", "社会学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("12", "历史类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("13", "哲学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("14", "艺术类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("15", "图书馆类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("16", "情报档案类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("17", "政治类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("18", "数学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("19", "统计类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("20", "物理类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("21", "化学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("22", "生物类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("23", "食品类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("24", "医学类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("25", "环境类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("26", "地理类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("27", "建筑类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("28", "测绘类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("29", "电气类"); //$NON-NLS-1$ //$NON-NLS-2$
            put("30", "机械类"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Only two codes exist: "0" means no restriction and "1" means 有. There is no code for "does
     * not have", and any other code returns null.
     */
    public static final Map<String, String> has_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "不限"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "有"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * A LinkedHashMap, so iteration follows insertion order. Keys were inserted from "0" to "35"
     * in sequence, so position n holds key String.valueOf(n). That holds only while keys keep
     * being added in numeric order with no gaps. city_map uses the same keys with the same names,
     * so the two tables must change together.
     */
    public static final Map<String, String> province_map = new LinkedHashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            // Inserted first so the unfilled label is the first entry iterated.
            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "北京"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "上海"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "重庆"); //$NON-NLS-1$ //$NON-NLS-2$
            put("4", "安徽"); //$NON-NLS-1$ //$NON-NLS-2$
            put("5", "福建"); //$NON-NLS-1$ //$NON-NLS-2$
            put("6", "甘肃"); //$NON-NLS-1$ //$NON-NLS-2$
            put("7", "广东"); //$NON-NLS-1$ //$NON-NLS-2$
            put("8", "广西"); //$NON-NLS-1$ //$NON-NLS-2$
            put("9", "贵州"); //$NON-NLS-1$ //$NON-NLS-2$
            put("10", "海南"); //$NON-NLS-1$ //$NON-NLS-2$
            put("11", "河北"); //$NON-NLS-1$ //$NON-NLS-2$
            put("12", "黑龙江"); //$NON-NLS-1$ //$NON-NLS-2$
            put("13", "河南"); //$NON-NLS-1$ //$NON-NLS-2$
            put("14", "香港"); //$NON-NLS-1$ //$NON-NLS-2$
            put("15", "湖北"); //$NON-NLS-1$ //$NON-NLS-2$
            put("16", "湖南"); //$NON-NLS-1$ //$NON-NLS-2$
            put("17", "江苏"); //$NON-NLS-1$ //$NON-NLS-2$
            put("18", "江西"); //$NON-NLS-1$ //$NON-NLS-2$
            put("19", "吉林"); //$NON-NLS-1$ //$NON-NLS-2$
            put("20", "辽宁"); //$NON-NLS-1$ //$NON-NLS-2$
            put("21", "澳门"); //$NON-NLS-1$ //$NON-NLS-2$
            put("22", "内蒙古"); //$NON-NLS-1$ //$NON-NLS-2$
            put("23", "宁夏"); //$NON-NLS-1$ //$NON-NLS-2$
            put("24", "青海"); //$NON-NLS-1$ //$NON-NLS-2$
            put("25", "山东"); //$NON-NLS-1$ //$NON-NLS-2$
            put("26", "山西"); //$NON-NLS-1$ //$NON-NLS-2$
            put("27", "陕西"); //$NON-NLS-1$ //$NON-NLS-2$
            put("28", "四川"); //$NON-NLS-1$ //$NON-NLS-2$
            put("29", "台湾"); //$NON-NLS-1$ //$NON-NLS-2$
            put("30", "天津"); //$NON-NLS-1$ //$NON-NLS-2$
            put("31", "新疆"); //$NON-NLS-1$ //$NON-NLS-2$
            put("32", "西藏"); //$NON-NLS-1$ //$NON-NLS-2$
            put("33", "云南"); //$NON-NLS-1$ //$NON-NLS-2$
            put("34", "浙江"); //$NON-NLS-1$ //$NON-NLS-2$
            put("35", "海外"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * province_map for a requirement: same keys and order, but "0" reads 不限 (no requirement).
     */
    public static final Map<String, String> mate_province_map = new LinkedHashMap<String, String>(province_map)
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "不限"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Heights in cm, 120 to 250 (the range the height pickers offer); the value is the number.
     */
    public static final Map<String, String> height_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            for (int i = 120; i <= 250; i++) {
                put(String.valueOf(i), String.valueOf(i));
            }
        }
    };

    /**
     * Sort orders of the user lists, by position: "0" newest registration, "1" last visit, "2"
     * distance.
     */
    public static final Map<String, String> order_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "最新注册"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "最近登录"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "离我最近"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Recommendation filters, by position: all, men only, women only, custom.
     */
    public static final Map<String, String> filter_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "全部"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "只看男士"); //$NON-NLS-1$ //$NON-NLS-2$
            put("2", "只看女士"); //$NON-NLS-1$ //$NON-NLS-2$
            put("3", "自定义筛选"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Date management actions, by position: "0" cancel, "1" complete.
     */
    public static final Map<String, String> yuenhui_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "取消约会"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "完成约会"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * The user's quiet setting (User.quiet), by position: "0" off, "1" on.
     */
    public static final Map<String, String> quiet_map = new HashMap<String, String>()
    {
        private static final long serialVersionUID = 1L;

        {
            put("0", "关闭免打扰"); //$NON-NLS-1$ //$NON-NLS-2$
            put("1", "开启免打扰"); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * Keyed by the same codes as province_map. Each City is built from that code again, the
     * province name from province_map, and an ordered map of sub-area codes. The outer table is a
     * plain HashMap, so its iteration order is undefined. For an ordered list, walk province_map
     * and fetch each City here by key. Every sub-area map starts with "0" as its unfilled label so
     * that it iterates first. Apart from that shared "0", every sub-area code is unique across all
     * provinces. Codes run in consecutive blocks in province order, from 1 under 北京 to 578 under
     * 海外, so a new sub-area should take 579 or higher and never reuse a number. Because most
     * blocks do not start at 1, position and code differ: in the 上海 map, position 1 holds code
     * "19". A sub-area code alone does not say which province map holds it. Display names repeat
     * across provinces: code 5 under 北京 and code 336 under 辽宁 show the same text. So a lookup from
     * name back to code needs the province as well.
     */
    public static final Map<String, City> city_map = new HashMap<String, City>()
    {
        private static final long serialVersionUID = 1L;

        {
            // The unfilled province carries only its own unfilled sub-area, so choosing no
            // province leaves a single sub-area choice, code "0".
            put("0", new City("0", "未填", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 1 to 18. Only here do position and code coincide, because this block starts
            // right after "0".
            put("1", new City("1", "北京", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("1", "东城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("2", "西城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("3", "崇文"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("4", "宣武"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("5", "朝阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("6", "丰台"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("7", "石景山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("8", "海淀"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("9", "门头沟"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("10", "房山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("11", "通州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("12", "顺义"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("13", "昌平"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("14", "大兴"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("15", "平谷"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("16", "怀柔"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("17", "密云"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("18", "延庆"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 19 to 38, continuing from 北京's 18.
            put("2", new City("2", "上海", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("19", "崇明"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("20", "黄浦"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("21", "卢湾"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("22", "徐汇"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("23", "长宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("24", "静安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("25", "普陀"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("26", "闸北"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("27", "虹口"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("28", "杨浦"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("29", "闵行"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("30", "宝山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("31", "嘉定"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("32", "浦东"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("33", "金山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("34", "松江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("35", "青浦"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("36", "南汇"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("37", "奉贤"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("38", "朱家角"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 39 to 78.
            put("3", new City("3", "重庆", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("39", "万州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("40", "涪陵"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("41", "渝中"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("42", "大渡口"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("43", "江北"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("44", "沙坪坝"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("45", "九龙坡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("46", "南岸"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("47", "北碚"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("48", "万盛"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("49", "双挢"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("50", "渝北"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("51", "巴南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("52", "黔江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("53", "长寿"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("54", "綦江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("55", "潼南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("56", "铜梁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("57", "大足"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("58", "荣昌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("59", "壁山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("60", "梁平"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("61", "城口"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("62", "丰都"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("63", "垫江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("64", "武隆"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("65", "忠县"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("66", "开县"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("67", "云阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("68", "奉节"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("69", "巫山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("70", "巫溪"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("71", "石柱"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("72", "秀山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("73", "酉阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("74", "彭水"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("75", "江津"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("76", "合川"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("77", "永川"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("78", "南川"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 79 to 98.
            put("4", new City("4", "安徽", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("79", "合肥"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("80", "安庆"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("81", "蚌埠"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("82", "亳州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("83", "巢湖"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("84", "滁州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("85", "阜阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("86", "贵池"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("87", "淮北"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("88", "淮化"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("89", "淮南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("90", "黄山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("91", "九华山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("92", "六安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("93", "马鞍山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("94", "宿州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("95", "铜陵"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("96", "屯溪"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("97", "芜湖"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("98", "宣城"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 99 to 113.
            put("5", new City("5", "福建", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("99", "福州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("100", "福安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("101", "龙岩"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("102", "南平"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("103", "宁德"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("104", "莆田"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("105", "泉州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("106", "三明"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("107", "邵武"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("108", "石狮"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("109", "晋江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("110", "永安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("111", "武夷山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("112", "厦门"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("113", "漳州"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 114 to 128.
            put("6", new City("6", "甘肃", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("114", "兰州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("115", "白银"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("116", "定西"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("117", "敦煌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("118", "甘南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("119", "金昌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("120", "酒泉"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("121", "临夏"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("122", "平凉"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("123", "天水"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("124", "武都"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("125", "武威"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("126", "西峰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("127", "嘉峪关"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("128", "张掖"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 129 to 155.
            put("7", new City("7", "广东", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("129", "广州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("130", "潮阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("131", "潮州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("132", "澄海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("133", "东莞"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("134", "佛山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("135", "河源"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("136", "惠州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("137", "江门"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("138", "揭阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("139", "开平"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("140", "茂名"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("141", "梅州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("142", "清远"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("143", "汕头"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("144", "汕尾"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("145", "韶关"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("146", "深圳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("147", "顺德"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("148", "阳江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("149", "英德"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("150", "云浮"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("151", "增城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("152", "湛江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("153", "肇庆"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("154", "中山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("155", "珠海"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 156 to 168.
            put("8", new City("8", "广西", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("156", "南宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("157", "百色"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("158", "北海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("159", "桂林"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("160", "防城港"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("161", "河池"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("162", "贺州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("163", "柳州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("164", "来宾"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("165", "钦州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("166", "梧州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("167", "贵港"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("168", "玉林"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 169 to 178.
            put("9", new City("9", "贵州", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("169", "贵阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("170", "安顺"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("171", "毕节"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("172", "都匀"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("173", "凯里"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("174", "六盘水"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("175", "铜仁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("176", "兴义"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("177", "玉屏"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("178", "遵义"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 179 to 200.
            put("10", new City("10", "海南", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("179", "海口"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("180", "三亚"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("181", "五指山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("182", "琼海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("183", "儋州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("184", "文昌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("185", "万宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("186", "东方"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("187", "定安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("188", "屯昌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("189", "澄迈"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("190", "临高"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("191", "万宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("192", "白沙黎族"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("193", "昌江黎族"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("194", "乐东黎族"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("195", "陵水黎族"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("196", "保亭黎族"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("197", "琼中黎族"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("198", "西沙群岛"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("199", "南沙群岛"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("200", "中沙群岛"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 201 to 215.
            put("11", new City("11", "河北", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("201", "石家庄"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("202", "保定"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("203", "北戴河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("204", "沧州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("205", "承德"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("206", "丰润"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("207", "邯郸"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("208", "衡水"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("209", "廊坊"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("210", "南戴河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("211", "秦皇岛"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("212", "唐山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("213", "新城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("214", "邢台"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("215", "张家口"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 216 to 229.
            put("12", new City("12", "黑龙江", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("216", "哈尔滨"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("217", "北安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("218", "大庆"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("219", "大兴安岭"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("220", "鹤岗"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("221", "黑河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("222", "佳木斯"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("223", "鸡西"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("224", "牡丹江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("225", "齐齐哈尔"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("226", "七台河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("227", "双鸭山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("228", "绥化"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("229", "伊春"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 230 to 248.
            put("13", new City("13", "河南", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("230", "郑州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("231", "安阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("232", "鹤壁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("233", "潢川"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("234", "焦作"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("235", "济源"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("236", "开封"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("237", "漯河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("238", "洛阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("239", "南阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("240", "平顶山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("241", "濮阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("242", "三门峡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("243", "商丘"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("244", "新乡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("245", "信阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("246", "许昌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("247", "周口"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("248", "驻马店"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 249 to 251. Code 249 has the same text as the province itself, as do 328 under
            // 吉林, 347 under 澳门 and 464 under 天津. So the same text can name both a province and one
            // of its sub-areas.
            put("14", new City("14", "香港", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("249", "香港"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("250", "九龙"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("251", "新界"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 252 to 268.
            put("15", new City("15", "湖北", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("252", "武汉"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("253", "恩施"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("254", "鄂州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("255", "黄冈"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("256", "黄石"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("257", "荆门"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("258", "荆州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("259", "潜江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("260", "十堰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("261", "随州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("262", "武穴"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("263", "仙桃"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("264", "咸宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("265", "襄阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("266", "襄樊"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("267", "孝感"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("268", "宜昌"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 269 to 282.
            put("16", new City("16", "湖南", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("269", "长沙"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("270", "常德"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("271", "郴州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("272", "衡阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("273", "怀化"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("274", "吉首"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("275", "娄底"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("276", "邵阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("277", "湘潭"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("278", "益阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("279", "岳阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("280", "永州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("281", "张家界"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("282", "株洲"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 283 to 308.
            put("17", new City("17", "江苏", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("283", "南京"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("284", "常熟"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("285", "常州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("286", "海门"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("287", "淮安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("288", "江都"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("289", "江阴"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("290", "昆山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("291", "连云港"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("292", "南通"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("293", "启东"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("294", "沭阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("295", "宿迁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("296", "苏州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("297", "太仓"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("298", "泰州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("299", "同里"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("300", "无锡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("301", "徐州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("302", "盐城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("303", "扬州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("304", "宜兴"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("305", "仪征"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("306", "张家港"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("307", "镇江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("308", "周庄"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 309 to 321.
            put("18", new City("18", "江西", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("309", "南昌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("310", "抚州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("311", "赣州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("312", "吉安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("313", "景德镇"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("314", "井冈山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("315", "九江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("316", "庐山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("317", "萍乡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("318", "上饶"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("319", "新余"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("320", "宜春"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("321", "鹰潭"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 322 to 332.
            put("19", new City("19", "吉林", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("322", "长春"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("323", "白城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("324", "白山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("325", "珲春"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("326", "辽源"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("327", "梅河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("328", "吉林"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("329", "四平"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("330", "松原"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("331", "通化"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("332", "延吉"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 333 to 346.
            put("20", new City("20", "辽宁", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("333", "沈阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("334", "鞍山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("335", "本溪"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("336", "朝阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("337", "大连"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("338", "丹东"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("339", "抚顺"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("340", "阜新"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("341", "葫芦岛"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("342", "锦州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("343", "辽阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("344", "盘锦"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("345", "铁岭"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("346", "营口"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // A single real sub-area, code 347, after the unfilled "0".
            put("21", new City("21", "澳门", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("347", "澳门"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 348 to 359.
            put("22", new City("22", "内蒙古", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("348", "呼和浩特"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("349", "阿拉善盟"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("350", "包头"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("351", "赤峰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("352", "东胜"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("353", "海拉尔"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("354", "集宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("355", "临河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("356", "通辽"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("357", "乌海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("358", "乌兰浩特"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("359", "锡林浩特"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 360 to 364.
            put("23", new City("23", "宁夏", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("360", "银川"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("361", "固原"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("362", "中卫"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("363", "石嘴山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("364", "吴忠"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 365 to 373.
            put("24", new City("24", "青海", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("365", "西宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("366", "德令哈"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("367", "格尔木"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("368", "共和"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("369", "海东"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("370", "海晏"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("371", "玛沁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("372", "同仁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("373", "玉树"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 374 to 393.
            put("25", new City("25", "山东", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("374", "济南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("375", "滨州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("376", "兖州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("377", "德州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("378", "东营"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("379", "菏泽"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("380", "济宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("381", "莱芜"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("382", "聊城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("383", "临沂"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("384", "蓬莱"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("385", "青岛"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("386", "曲阜"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("387", "日照"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("388", "泰安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("389", "潍坊"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("390", "威海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("391", "烟台"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("392", "枣庄"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("393", "淄博"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 394 to 406.
            put("26", new City("26", "山西", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("394", "太原"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("395", "长治"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("396", "大同"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("397", "候马"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("398", "晋城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("399", "离石"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("400", "临汾"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("401", "宁武"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("402", "朔州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("403", "忻州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("404", "阳泉"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("405", "榆次"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("406", "运城"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 407 to 417.
            put("27", new City("27", "陕西", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("407", "西安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("408", "安康"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("409", "宝鸡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("410", "汉中"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("411", "渭南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("412", "商州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("413", "绥德"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("414", "铜川"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("415", "咸阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("416", "延安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("417", "榆林"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 418 to 443.
            put("28", new City("28", "四川", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("418", "成都"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("419", "巴中"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("420", "达州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("421", "德阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("422", "都江堰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("423", "峨眉山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("424", "涪陵"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("425", "广安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("426", "广元"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("427", "九寨沟"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("428", "康定"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("429", "乐山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("430", "泸州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("431", "马尔康"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("432", "绵阳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("433", "眉山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("434", "南充"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("435", "内江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("436", "攀枝花"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("437", "遂宁"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("438", "汶川"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("439", "西昌"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("440", "雅安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("441", "宜宾"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("442", "自贡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("443", "资阳"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 444 to 463, the last being a catch-all entry.
            put("29", new City("29", "台湾", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("444", "台北"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("445", "基隆"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("446", "台南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("447", "台中"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("448", "高雄"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("449", "屏东"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("450", "南投"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("451", "云林"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("452", "新竹"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("453", "彰化"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("454", "苗栗"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("455", "嘉义"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("456", "花莲"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("457", "桃园"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("458", "宜兰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("459", "台东"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("460", "金门"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("461", "马祖"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("462", "澎湖"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("463", "其它"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 464 to 482.
            put("30", new City("30", "天津", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("464", "天津"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("465", "和平"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("466", "东丽"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("467", "河东"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("468", "西青"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("469", "河西"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("470", "津南"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("471", "南开"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("472", "北辰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("473", "河北"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("474", "武清"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("475", "红挢"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("476", "塘沽"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("477", "汉沽"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("478", "大港"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("479", "宁河"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("480", "静海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("481", "宝坻"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("482", "蓟县"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 483 to 500.
            put("31", new City("31", "新疆", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("483", "乌鲁木齐"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("484", "阿克苏"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("485", "阿勒泰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("486", "阿图什"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("487", "博乐"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("488", "昌吉"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("489", "东山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("490", "哈密"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("491", "和田"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("492", "喀什"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("493", "克拉玛依"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("494", "库车"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("495", "库尔勒"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("496", "奎屯"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("497", "石河子"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("498", "塔城"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("499", "吐鲁番"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("500", "伊宁"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 501 to 507.
            put("32", new City("32", "西藏", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("501", "拉萨"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("502", "阿里"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("503", "昌都"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("504", "林芝"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("505", "那曲"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("506", "日喀则"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("507", "山南"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 508 to 527.
            put("33", new City("33", "云南", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("508", "昆明"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("509", "大理"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("510", "保山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("511", "楚雄"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("512", "大理"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("513", "东川"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("514", "个旧"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("515", "景洪"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("516", "开远"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("517", "临沧"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("518", "丽江"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("519", "六库"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("520", "潞西"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("521", "曲靖"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("522", "思茅"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("523", "文山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("524", "西双版纳"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("525", "玉溪"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("526", "中甸"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("527", "昭通"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 528 to 554.
            put("34", new City("34", "浙江", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("528", "杭州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("529", "安吉"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("530", "慈溪"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("531", "定海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("532", "奉化"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("533", "海盐"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("534", "黄岩"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("535", "湖州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("536", "嘉兴"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("537", "金华"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("538", "临安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("539", "临海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("540", "丽水"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("541", "宁波"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("542", "瓯海"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("543", "平湖"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("544", "千岛湖"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("545", "衢州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("546", "江山"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("547", "瑞安"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("548", "绍兴"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("549", "嵊州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("550", "台州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("551", "温岭"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("552", "温州"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("553", "余姚"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("554", "舟山"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
            // Codes 555 to 578, the highest in use, so the next new sub-area code anywhere is 579.
            // Countries and continent-level regions share this one list.
            put("35", new City("35", "海外", new LinkedHashMap<String, String>() //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    {
                        private static final long serialVersionUID = 1L;

                        {
                            put("0", "未填"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("555", "美国"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("556", "英国"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("557", "法国"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("558", "瑞士"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("559", "澳洲"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("560", "新西兰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("561", "加拿大"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("562", "奥地利"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("563", "韩国"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("564", "日本"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("565", "德国"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("566", "意大利"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("567", "西班牙"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("568", "俄罗斯"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("569", "泰国"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("570", "印度"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("571", "荷兰"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("572", "新加坡"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("573", "欧洲"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("574", "北美"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("575", "南美"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("576", "亚洲"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("577", "非洲"); //$NON-NLS-1$ //$NON-NLS-2$
                            put("578", "大洋洲"); //$NON-NLS-1$ //$NON-NLS-2$
                        }
                    }));
        }
    };

    /**
     * Emoticon tags paired with asset paths, in list order. The order follows the file names
     * sorted as text, not as numbers. Position 2 holds 10.png, position 3 holds 100.png and
     * position 13 holds 11.png. Some numbers have no entry, for example 17, 40, 44 and 45. So a
     * file number cannot be computed from a position, or a position from a file number. Anything
     * that keeps a position depends on this exact order, and inserting an entry shifts every later
     * one. Nothing here keeps tags distinct, so a new tag must differ from every listed tag if a
     * tag is to pick one image.
     */
    public static final ArrayList<Smiley> smily_map = new ArrayList<Smiley>() {
        // ArrayList is Serializable too, so this anonymous subclass carries its own UID.
        private static final long serialVersionUID = 1L;

        {
            // The tag string includes its square brackets, so a match must include them as well.
            add(new Smiley("[惊讶]", "asset://smily/0.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[撇嘴]", "asset://smily/1.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[尴尬]", "asset://smily/10.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[糗大了]", "asset://smily/100.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[坏笑]", "asset://smily/101.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[左哼哼]", "asset://smily/102.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[右哼哼]", "asset://smily/103.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[哈欠]", "asset://smily/104.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[鄙视]", "asset://smily/105.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[委屈]", "asset://smily/106.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[快哭了]", "asset://smily/107.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[阴险]", "asset://smily/108.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[亲亲]", "asset://smily/109.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[发怒]", "asset://smily/11.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[吓]", "asset://smily/110.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[可怜]", "asset://smily/111.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[菜刀]", "asset://smily/112.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[啤酒]", "asset://smily/113.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[篮球]", "asset://smily/114.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[乒乓]", "asset://smily/115.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[嘴唇]", "asset://smily/116.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[瓢虫]", "asset://smily/117.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[抱拳]", "asset://smily/118.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[勾引]", "asset://smily/119.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[调皮]", "asset://smily/12.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[拳头]", "asset://smily/120.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[差劲]", "asset://smily/121.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[爱你]", "asset://smily/122.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[NO]", "asset://smily/123.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[OK]", "asset://smily/124.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[转圈]", "asset://smily/125.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[磕头]", "asset://smily/126.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[回头]", "asset://smily/127.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[跳绳]", "asset://smily/128.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[投降]", "asset://smily/129.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[呲牙]", "asset://smily/13.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[激动]", "asset://smily/130.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[乱舞]", "asset://smily/131.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[献吻]", "asset://smily/132.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[左太极]", "asset://smily/133.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[右太极]", "asset://smily/134.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[微笑]", "asset://smily/14.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[难过]", "asset://smily/15.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[酷]", "asset://smily/16.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[抓狂]", "asset://smily/18.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[吐]", "asset://smily/19.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[色]", "asset://smily/2.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[偷笑]", "asset://smily/20.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[愉快]", "asset://smily/21.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[白眼]", "asset://smily/22.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[傲慢]", "asset://smily/23.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[饥饿]", "asset://smily/24.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[困]", "asset://smily/25.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[惊恐]", "asset://smily/26.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[流汗]", "asset://smily/27.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[憨笑]", "asset://smily/28.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[悠闲]", "asset://smily/29.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[发呆]", "asset://smily/3.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[奋斗]", "asset://smily/30.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[咒骂]", "asset://smily/31.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[疑问]", "asset://smily/32.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[嘘]", "asset://smily/33.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[晕]", "asset://smily/34.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[疯了]", "asset://smily/35.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[衰]", "asset://smily/36.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[骷髅]", "asset://smily/37.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[敲打]", "asset://smily/38.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[再见]", "asset://smily/39.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[得意]", "asset://smily/4.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[发抖]", "asset://smily/41.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[爱情]", "asset://smily/42.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[跳跳]", "asset://smily/43.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[猪头]", "asset://smily/46.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[拥抱]", "asset://smily/49.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[流泪]", "asset://smily/5.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[蛋糕]", "asset://smily/53.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[闪电]", "asset://smily/54.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[炸弹]", "asset://smily/55.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[刀]", "asset://smily/56.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[足球]", "asset://smily/57.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[便便]", "asset://smily/59.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[害羞]", "asset://smily/6.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[咖啡]", "asset://smily/60.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[饭]", "asset://smily/61.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[玫瑰]", "asset://smily/63.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[凋谢]", "asset://smily/64.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[爱心]", "asset://smily/66.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[心碎]", "asset://smily/67.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[礼物]", "asset://smily/69.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[闭嘴]", "asset://smily/7.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[太阳]", "asset://smily/74.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[月亮]", "asset://smily/75.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[强]", "asset://smily/76.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[弱]", "asset://smily/77.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[握手]", "asset://smily/78.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[胜利]", "asset://smily/79.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[睡]", "asset://smily/8.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[飞吻]", "asset://smily/85.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[怄火]", "asset://smily/86.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[西瓜]", "asset://smily/89.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[大哭]", "asset://smily/9.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[冷汗]", "asset://smily/96.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[擦汗]", "asset://smily/97.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[抠鼻]", "asset://smily/98.png")); //$NON-NLS-1$ //$NON-NLS-2$
            add(new Smiley("[鼓掌]", "asset://smily/99.png")); //$NON-NLS-1$ //$NON-NLS-2$
        }
    };

    /**
     * 23 suggested opening lines, with valid indices 0 to 22. Vector synchronizes each method, and
     * the contents stay as written unless someone writes to the list. From index 2 on, the text is
     * identical to pm_female_vec's, but the two are separate lists: editing a line in one leaves
     * the other unchanged.
     */
    public static final Vector<String> pm_male_vec = new Vector<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("我不是很帅，可是我很温柔！给个机会吧：）"); //$NON-NLS-1$
            add("你的眼神明亮又美丽，我为之心动，可以和你交个朋友吗？"); //$NON-NLS-1$
            add("在感情上，我迈出了第一步，期待你的回复！"); //$NON-NLS-1$
            add("用一封信给你一个小小惊喜，赐我一个幸福的机会吧！"); //$NON-NLS-1$
            add("合不合适只有聊过才知道，希望我的真诚能够打动你，望回复！"); //$NON-NLS-1$
            add("看了你的资料，觉得如果可以认识你，挺好。"); //$NON-NLS-1$
            add("看来我们的共同爱好蛮多的，有机会可以切磋切磋。"); //$NON-NLS-1$
            add("你的气质吸引了我，这就是所谓的“眼缘”吧，呵呵"); //$NON-NLS-1$
            add("嘿嘿，你很阳光哦，喜欢充满阳光的人。"); //$NON-NLS-1$
            add("感谢爱吧向我推荐了你，我想我们应该进一步了解彼此！"); //$NON-NLS-1$
            add("希望你能看到我的资料。如果觉得我也不错，希望大家能进一步了解。"); //$NON-NLS-1$
            add("你喜欢看电影吗？最近很多新电影上映，想约你一起去看。"); //$NON-NLS-1$
            add("语言很短，但就是想让你知道，有人在关注着你，期待着你的回复。"); //$NON-NLS-1$
            add("浏览到爱吧里你的资料，就一直想像着现实中的你会是什么样子……"); //$NON-NLS-1$
            add("我们有很多相同的兴趣爱好嘛，有空聊聊吧 ^_^"); //$NON-NLS-1$
            add("很高兴能在爱吧和你相识，如果你也这样认为，那就回复我吧"); //$NON-NLS-1$
            add("看过你的资料，我们有很多共点呢，很想和你认识一下。"); //$NON-NLS-1$
            add("喜欢照片上你淡淡笑的样子，我们相互认识一下吧，我也是个爱笑的人哦。"); //$NON-NLS-1$
            add("你好，你给我很好的眼缘啊，希望能和你交朋友。"); //$NON-NLS-1$
            add("我想和你彼此相识，不知道你是否也有意愿？"); //$NON-NLS-1$
            add("我是个真诚的人，希望也能找到同样真诚的另一位，你如果是就回复我吧。"); //$NON-NLS-1$
            add("不知道该怎么和你表达，就是很想认识你。"); //$NON-NLS-1$
            add("你好，能给我一个认识你的机会吗？同意的话就回信吧！"); //$NON-NLS-1$
        }
    };

    /**
     * Same size as pm_male_vec, 23 entries, so an index chosen for one list is in range for the
     * other. Only indices 0 and 1 differ in text between the two lists.
     */
    public static final Vector<String> pm_female_vec = new Vector<String>() {
        private static final long serialVersionUID = 1L;

        {
            add("我感觉你是很稳重的人，希望牵着你的手，再也不会迷路。");
            add("hi，看一下我的照片吧，我的身上有你未来的她的影子吗？");
            // From here to the end, each entry matches pm_male_vec at the same index.
            add("在感情上，我迈出了第一步，期待你的回复！");
            add("用一封信给你一个小小惊喜，赐我一个幸福的机会吧！");
            add("合不合适只有聊过才知道，希望我的真诚能够打动你，望回复！");
            add("看了你的资料，觉得如果可以认识你，挺好。");
            add("看来我们的共同爱好蛮多的，有机会可以切磋切磋。");
            add("你的气质吸引了我，这就是所谓的“眼缘”吧，呵呵");
            add("嘿嘿，你很阳光哦，喜欢充满阳光的人。");
            add("感谢爱吧向我推荐了你，我想我们应该进一步了解彼此！");
            add("希望你能看到我的资料。如果觉得我也不错，希望大家能进一步了解。");
            add("你喜欢看电影吗？最近很多新电影上映，想约你一起去看。");
            add("语言很短，但就是想让你知道，有人在关注着你，期待着你的回复。");
            add("浏览到爱吧里你的资料，就一直想像着现实中的你会是什么样子……");
            add("我们有很多相同的兴趣爱好嘛，有空聊聊吧 ^_^");
            add("很高兴能在爱吧和你相识，如果你也这样认为，那就回复我吧");
            add("看过你的资料，我们有很多共点呢，很想和你认识一下。");
            add("喜欢照片上你淡淡笑的样子，我们相互认识一下吧，我也是个爱笑的人哦。");
            add("你好，你给我很好的眼缘啊，希望能和你交朋友。");
            add("我想和你彼此相识，不知道你是否也有意愿？");
            add("我是个真诚的人，希望也能找到同样真诚的另一位，你如果是就回复我吧。");
            add("不知道该怎么和你表达，就是很想认识你。");
            add("你好，能给我一个认识你的机会吗？同意的话就回信吧！");
        }
    };
}
