/*
 * get walks the input once. It buffers ASCII letters and digits and flushes them as one token
 * whenever another character or the end of the input arrives. Each other character goes through
 * toPinyin, which asks pinyin4j using the shared output format. A synchronized, lazily created
 * single instance holds that format, which is configured once.
 */
package com.fentevio.songsong.utility;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 汉字转拼音：每个汉字一个 PINYIN token（target 为不带声调的大写拼音），
 * 连续的拉丁字母/数字合成一个 LATIN token，其他字符各自成为 UNKNOWN token（target 为字符本身）。
 */
public class HanziToPinyin {

    /**
     * Created on the first getInstance call; the synchronized accessor stops two threads from each
     * building an instance.
     */
    private static HanziToPinyin sInstance;

    private final HanyuPinyinOutputFormat mFormat;

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        /** LATIN, PINYIN 或 UNKNOWN */
        public int type;
        /** 原文 */
        public String source;
        /** 拼音（汉字），否则与 source 相同 */
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        mFormat = new HanyuPinyinOutputFormat();
        mFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so 女 comes out as NV.
        mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static synchronized HanziToPinyin getInstance() {
        if (sInstance == null) {
            sInstance = new HanziToPinyin();
        }
        return sInstance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<Token>();
        if (input == null || input.length() == 0) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Only ASCII letters and digits join a run. Full-width letters and digits fail the c <
            // 128 test and go to toPinyin instead.
            if (c < 128 && Character.isLetterOrDigit(c)) {
                latin.append(c);
                continue;
            }
            // Flushing before the current character keeps tokens in input order: "ab中1" yields
            // LATIN "ab", PINYIN "中" → "ZHONG", then LATIN "1".
            flushLatin(latin, tokens);
            String pinyin = toPinyin(c);
            if (pinyin != null) {
                tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
            } else {
                tokens.add(new Token(Token.UNKNOWN, String.valueOf(c), String.valueOf(c)));
            }
        }
        // Emits a run that reaches the end of the input, because the loop only flushes when a
        // non-run character appears.
        flushLatin(latin, tokens);
        return tokens;
    }

    private void flushLatin(StringBuilder latin, ArrayList<Token> tokens) {
        if (latin.length() > 0) {
            String s = latin.toString();
            tokens.add(new Token(Token.LATIN, s, s));
            latin.setLength(0);
        }
    }

    /** 多音字取第一个读音；非汉字返回 null */
    private String toPinyin(char c) {
        try {
            String[] all = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
            // A null array, an empty array or an empty first entry all count as no reading.
            if (all != null && all.length > 0 && all[0] != null && all[0].length() > 0) {
                return all[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // A bad format combination only prints the stack trace, and the caller then treats the
            // character as UNKNOWN.
            e.printStackTrace();
        }
        return null;
    }
}
