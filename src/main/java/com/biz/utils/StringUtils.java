/*
 * Static helpers for text and number display: a bounded replace, a weighted length where code
 * points matched by isEmojiCharacter and characters outside space through 'z' count 2, truncation
 * by that same weight, byte sizes as MB/GB/TB, and counts shortened to K/M/B. getLength and
 * subStringLength share the same weighting. The two count formatters and the thousand-separator
 * formatters all turn a short language code into a Locale through createLocale, which decides the
 * decimal and grouping separators.
 */
package com.biz.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class StringUtils {
  /**
   * Replaces at most max non-overlapping matches, scanning left to right; a negative max never
   * reaches zero when decremented, so it means no limit. For example, "a.b.c" with "." to "--"
   * gives "a--b--c" when max is -1 and "a--b.c" when max is 1.
   */
  public static String replace(String text, String searchString, String replacement, int max) {
    // Null or empty text, empty search, null replacement or max 0 return the input unchanged.
    if (TextUtils.isEmpty(text)
        || TextUtils.isEmpty(searchString)
        || replacement == null
        || max == 0) {
      return text;
    }

    int start = 0;
    int end = text.indexOf(searchString, 0);
    if (end == -1) {
      return text;
    }

    int replLength = searchString.length();
    int increase = replacement.length() - replLength;
    // Capacity guess only: growth per match is clamped at 0, then multiplied by 16 for unlimited
    // or by max capped at 64, so "." to "--" with max -1 reserves 16 extra chars.
    increase = increase < 0 ? 0 : increase;
    increase *= max < 0 ? 16 : max > 64 ? 64 : max;

    StringBuilder buf = new StringBuilder(text.length() + increase);
    while (end != -1) {
      buf.append(text.substring(start, end)).append(replacement);
      // Resume after the whole match, so matches never overlap.
      start = end + replLength;
      if (--max == 0) {
        break;
      }
      end = text.indexOf(searchString, start);
    }
    // Keep the tail after the last replaced match, including any matches skipped by the limit.
    buf.append(text.substring(start));
    return buf.toString();
  }

  // 计算字符串的长度（文档说明）
  public static int getLength(String value) {
    // value must not be null. Example: "ab中" weighs 1 + 1 + 2 = 4.
    int valueLength = 0;
    for (int i = 0; i < value.length(); i++) {
      char temp = value.charAt(i);
      // 按emoji表情
      if (isEmojiCharacter(Character.codePointAt(value, i))) {
        valueLength += 2;
        // Skip the second char of a surrogate pair so a supplementary code point is weighed once.
        i += Character.charCount(Character.codePointAt(value, i)) - 1;
      }
      // 按ASCII码表（空格到 'z'）
      else if (temp >= 0x20 && temp <= 0x7A) {
        valueLength += 1;
      }
      // 其他算2
      else {
        // A supplementary code point outside the listed ranges lands here for each of its two
        // chars, weighing 4 in total.
        valueLength += 2;
      }
    }
    return valueLength;
  }

  /**
   * 按照文档规则获取字符串 规则：
   *
   * <p>1、汉字 emoji 表情长度为 2 2、英文字符 数字 空格 一个字节的长度为 1
   *
   * @param length 限定的长度
   * @return 正确的String
   */
  public static String subStringLength(String skName, int length) {
    if (TextUtils.isEmpty(skName)) {
      return skName;
    }
    // Same weighting as getLength, but the running total is checked after every character.
    int userNameLength = 0;
    for (int i = 0; i < skName.length(); i++) {
      // Index of the character before any surrogate skip, so the cut never splits a pair.
      int start = i;
      char temp = skName.charAt(i);
      // 按emoji表情
      if (isEmojiCharacter(Character.codePointAt(skName, i))) {
        userNameLength += 2;
        i += Character.charCount(Character.codePointAt(skName, i)) - 1;
      }
      // 按ASCII码表（空格到 'z'）
      else if (temp >= 0x20 && temp <= 0x7A) {
        userNameLength += 1;
      }
      // 其他算2
      else {
        userNameLength += 2;
      }

      if (userNameLength > length) {
        // Drop the character that pushed the total past the limit; "abc中" with length 4 reaches 5
        // at '中' and returns "abc", while a negative length returns "".
        return skName.substring(0, start);
      }
    }

    return skName;
  }

  /** 根据编码范围，判断是否emoji表情 */
  public static Boolean isEmojiCharacter(int codePoint) {
    // Inclusive code-point ranges; the result is a boxed Boolean that callers unbox in their
    // conditions.
    return (codePoint >= 0x0080 && codePoint <= 0x02AF)
        || (codePoint >= 0x0300 && codePoint <= 0x03FF)
        || (codePoint >= 0x0600 && codePoint <= 0x06FF)
        || (codePoint >= 0x0C00 && codePoint <= 0x0C7F)
        || (codePoint >= 0x1DC0 && codePoint <= 0x1DFF)
        || (codePoint >= 0x1E00 && codePoint <= 0x1EFF)
        || (codePoint >= 0x2000 && codePoint <= 0x209F)
        || (codePoint >= 0x20D0 && codePoint <= 0x214F)
        || (codePoint >= 0x2190 && codePoint <= 0x23FF)
        || (codePoint >= 0x2460 && codePoint <= 0x25FF)
        || (codePoint >= 0x2600 && codePoint <= 0x27EF)
        || (codePoint >= 0x2900 && codePoint <= 0x29FF)
        || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
        || (codePoint >= 0x2C60 && codePoint <= 0x2C7F)
        || (codePoint >= 0x2E00 && codePoint <= 0x2E7F)
        || (codePoint >= 0xA490 && codePoint <= 0xA4CF)
        || (codePoint >= 0xE000 && codePoint <= 0xF8FF)
        || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
        || (codePoint >= 0xFE30 && codePoint <= 0xFE4F)
        || (codePoint >= 0x1F000 && codePoint <= 0x1F02F)
        || (codePoint >= 0x1F0A0 && codePoint <= 0x1F0FF)
        || (codePoint >= 0x1F100 && codePoint <= 0x1F64F)
        || (codePoint >= 0x1F680 && codePoint <= 0x1F6FF)
        || (codePoint >= 0x1F910 && codePoint <= 0x1F96B)
        || (codePoint >= 0x1F980 && codePoint <= 0x1F9E0);
  }

  /**
   * 格式化下载包大小
   *
   * @param size 大小（byte）
   * @return 类似 getDownloadFormatSize(1048576) 返回 “1.00MB”
   */
  public static String getDownloadFormatSize(long size) {
    // Units step by 1024, so anything under 1024 bytes prints "0MB".
    double kiloByte = size / 1024.0;
    if (kiloByte < 1.0) {
      return "0" + "MB";
    }

    double megaByte = kiloByte / 1024.0;
    double gigaByte = megaByte / 1024.0;
    if (gigaByte < 1.0) {
      // Going through Double.toString makes the half-up rounding act on the printed decimal;
      // 1572864 bytes is 1.5 MB and prints "1.50MB".
      BigDecimal decimal = new BigDecimal(Double.toString(megaByte));
      return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
    }

    double teraBytes = gigaByte / 1024.0;
    if (teraBytes < 1.0) {
      BigDecimal decimal = new BigDecimal(Double.toString(gigaByte));
      return decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }

    BigDecimal result4 = new BigDecimal(teraBytes);
    return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
  }

  /** 座位热力值的格式化 */
  public static String handleNumberUnit4SeatHeat(String value, String language) {
    double count;
    try {
      count = Double.parseDouble(value);
    } catch (Exception e) {
      count = 0;
    }
    // Integer part of the parsed value, used as-is for everything below 1000, negatives included.
    String defCount = String.valueOf(Double.valueOf(count).intValue());
    Locale locale = createLocale(language);
    // Text that does not parse, or null, counts as 0 and prints "0".
    if (count < 1000) {
      return defCount;
    } else {
      if (count < 1000_000) {
        // Decimals are chosen by the remainder: 12005 prints "12K", 12300 prints "12.3K", and
        // 12345 prints "12.34K"; digits are always floored, never rounded.
        if (count % 1000 < 10) {
          double p = (count / 1000);
          return String.format(locale, "%dK", (int) Math.floor(p));
        } else if (count % 100 < 10) {
          double e = (count / 100);
          // The locale chosen by createLocale decides the decimal separator in these outputs.
          return String.format(locale, "%.1fK", (Math.floor(e) / 10));
        } else {
          double e = (count / 10);
          return String.format(locale, "%.2fK", (Math.floor(e) / 100));
        }
      } else if (count < 1_000_000_000) {
        if (count % 1_000_000 < 10000) {
          double p = (count / 1_000_000);
          return String.format(locale, "%dM", (int) Math.floor(p));
        } else if (count % 100_000 < 10000) {
          double e = (count / 100_000);
          return String.format(locale, "%.1fM", (Math.floor(e) / 10));
        } else {
          double e = (count / 10_000);
          return String.format(locale, "%.2fM", (Math.floor(e) / 100));
        }
      } else if (count < 999_900_000_000L) {
        if (count % 1_000_000_000 < 10_000_000) {
          double p = count / 1_000_000_000;
          return String.format(locale, "%dB", (int) Math.floor(p));
        } else if (count % 100_000_000 < 10_000_000) {
          double e = count / 100_000_000;
          return String.format(locale, "%.1fB", (Math.floor(e) / 10));
        } else {
          double e = count / 10_000_000;
          return String.format(locale, "%.2fB", (Math.floor(e) / 100));
        }
      } else {
        return "999.9B+";
      }
    }
  }

  /**
   * Same K/M/B rules as handleNumberUnit4SeatHeat, but with no upper cap: 5,000,000,000,000 prints
   * "5000B".
   */
  public static String handleNumUnit4Farm(String sCount, String language) {
    double count;
    try {
      count = Double.parseDouble(sCount);
    } catch (Exception e) {
      count = 0;
    }
    String defCount = String.valueOf(Double.valueOf(count).intValue());
    Locale locale = createLocale(language);
    if (count < 1000) {
      return defCount;
    } else if (count < 1000_000) {
      if (count % 1000 < 10) {
        double p = (count / 1000);
        return String.format(locale, "%dK", (int) Math.floor(p));
      } else if (count % 100 < 10) {
        double e = (count / 100);
        return String.format(locale, "%.1fK", (Math.floor(e) / 10));
      } else {
        double e = (count / 10);
        return String.format(locale, "%.2fK", (Math.floor(e) / 100));
      }
    } else if (count < 1_000_000_000) {
      if (count % 1_000_000 < 10000) {
        double p = (count / 1_000_000);
        return String.format(locale, "%dM", (int) Math.floor(p));
      } else if (count % 100_000 < 10000) {
        double e = (count / 100_000);
        return String.format(locale, "%.1fM", (Math.floor(e) / 10));
      } else {
        double e = (count / 10_000);
        return String.format(locale, "%.2fM", (Math.floor(e) / 100));
      }
    } else {
      if (count % 1_000_000_000 < 10_000_000) {
        double p = count / 1_000_000_000;
        return String.format(locale, "%dB", (int) Math.floor(p));
      } else if (count % 100_000_000 < 10_000_000) {
        double e = count / 100_000_000;
        return String.format(locale, "%.1fB", (Math.floor(e) / 10));
      } else {
        double e = count / 10_000_000;
        return String.format(locale, "%.2fB", (Math.floor(e) / 100));
      }
    }
  }

  /**
   * Unknown codes keep the device default locale; a null language throws, because a switch on a
   * null String does.
   */
  public static Locale createLocale(String language) {
    Locale locale = Locale.getDefault();

    switch (language) {
      case "vi":
        locale = new Locale("vi", "VN");
        break;
      case "zh":
        locale = Locale.CHINA;
        break;
      case "en":
      // "ar" shares the US locale with "en".
      case "ar":
        locale = Locale.US;
        break;
      case "th":
        locale = new Locale("th", "TH");
        break;
      case "pt":
        locale = new Locale("pt", "PT");
        break;
      case "tr":
        locale = new Locale("tr", "TR");
        break;
      case "hi":
        locale = new Locale("hi", "IN");
        break;
    }

    return locale;
  }

  public static String thousandSeparatedUnit(double num, String language) {
    // A new locale-specific NumberFormat is built per call; under "en" 1234567 prints "1,234,567",
    // and doubles keep at most three fraction digits under the default instance.
    return createThousandFormatter(language).format(num);
  }

  public static String thousandSeparatedUnit(long num, String language) {
    return createThousandFormatter(language).format(num);
  }

  private static NumberFormat createThousandFormatter(String language) {
    Locale locale = createLocale(language);
    return NumberFormat.getInstance(locale);
  }
}
