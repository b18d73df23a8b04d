/*
 * Builds random display names from three fixed word lists and rewrites text into one of twenty-two
 * decorative Unicode styles. generateName draws one entry from each of prefixes, words and
 * decorations and joins them with single spaces. stylize walks a string one UTF-16 unit at a time,
 * picks a branch by the ordinal of the given DisplayMode, and replaces, wraps or prefixes each
 * unit, passing through any unit it has no mapping for. Neither method keeps state between calls,
 * so they need no call order; the three arrays are the only data they share.
 */
package bralerex

import java.util.Random

object BraleRexGenerator {
    /**
     * Holds 28 entries, and generateName's hard-coded bound of 28 must stay equal to this count: a
     * larger array leaves new entries unreachable, and a smaller one makes the draw index past the
     * end.
     */
    @JvmField
    val prefixes = arrayOf(
        "Thrifty",     "Arizona",     "Gameboy",       "Plam",          "美的–Aesthetic",
        "Virtual",     "Macro",       "عميق",             "Analog",        "Windows95",
        "HD",          "Luxury",      "Holography",    "Yung",          "TEEN",
        "Dj",          "Blank",       "Aether",        "Floral",        "#RARE#",
        "Trash",       "Saint",       "Macintosh",     "Sega",          "Softwave",
        "Visual",      "99.99$",      "Control"
    )
    /**
     * Holds 48 entries, matching the bound of 48 in generateName; leading spaces on entries such
     * as " W A K E" are stripped before use.
     */
    @JvmField
    val words = arrayOf(
        "LRD",         "Discette",    "1994",          ".rar",         "\u2500\u2564\u2566\ufe3b Pr0",
        "Plus",        "Hotline",     "System",        "MANG",          "F∀NGS",
        "Ultra",       ".mp3",        "Plaza",         ".txt",          "MOLLIWATER",
        "G∞gle",       "BOI",         "F00TB∀TH",      "∞WAVE",         "∞CHVRCH",
        "PVRP",        "TEK",         "韵律",            ".biz",          "420",
        " W A K E",    "CLOUDZ",      "TATZ",          "THUUG",         "M00N",
        "CRYSTAL \u06de",  "SL1ME",       "∞VIBEZ",        "S§S",           "CTRL",
        "امير", "CH▲SE",       "MANH\u0394T\u1e6aAN",     "حياة",           "GVCCI",
        "UNIT",        "SWΞG",        "GXD",           "CORE",          "EYEZ",
        "Ṫ▲C0BΞLL",    "NETSC∀PE",    " M A G A "
    )
    /**
     * Holds 19 entries, matching the bound of 19; "▩" appears three times, so it is drawn with
     * probability 3 in 19 while each unique entry has 1 in 19.
     */
    @JvmField
    val decorations = arrayOf(
        "☾",           "▲",           "▩",             "☥",             "☯",
        "♛",           "✌",           "O0\u29b0",           "∆",             "☀",
        "iii",         "▩",           "▩",             "▼▼",            "##",
        " //",         "±",           "//\u25ed//",        "▽▽"
    )

    @JvmStatic
    fun generateName(): String{
        // nextInt(28) returns 0 to 27, which covers every index of prefixes exactly once; each
        // draw creates its own Random.
        var i = Random().nextInt(28)
        var prefix = prefixes[i].trim()
        i = Random().nextInt(48)
        // The trim matters here: " W A K E" becomes "W A K E", so the joining space is not
        // doubled.
        val word = words[i].trim()
        i = Random().nextInt(19)
        // Likewise " //" is trimmed to "//" before joining.
        val decoration = decorations[i].trim()
        // Produces three trimmed parts separated by single spaces, for example "Sega Plaza ☯".
        return "$prefix $word $decoration"
    }

    /**
     * Returns a new string and leaves text untouched. The output can be longer than the input
     * because most mathematical styles turn one letter into a two-unit surrogate pair, and the
     * bracket and mark styles add characters. An empty text yields an empty string.
     */
    @JvmStatic
    fun stylize (style: DisplayMode, text: String): String{
        // Collects one replacement piece per input unit, in input order.
        val result = StringBuilder()
        // Iteration is per UTF-16 unit, so a character outside the Basic Multilingual Plane is
        // handled as two separate surrogate units; the bracket and prefix modes keep the pair
        // together.
        for (i in text.indices) {
            val character = text[i]
            // The branch is chosen by ordinal, so output depends on the position of each
            // DisplayMode constant; reordering or inserting constants changes which style a mode
            // produces, and any ordinal above 21 reaches the throwing else branch.
            result.append(
                when (style.ordinal) {
                    // Mathematical bold
                    0 -> {
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56255).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56249).toChar()
                            in '0'..'9' -> "\uD835" + (character.code + 57246).toChar()
                            '\u03f4' -> "\uD835\uDEB9"
                            in '\u0391'..'\u03a9' -> "\uD835" + (character.code + 56087).toChar()
                            '\u2207' -> "\uD835\uDEC1"
                            in '\u03b1'..'\u03c9' -> "\uD835" + (character.code + 56081).toChar()
                            '\u2202' -> "\uD835\uDEDB"
                            '\u03f5' -> "\uD835\uDEDC"
                            '\u03d1' -> "\uD835\uDEDD"
                            '\u03f0' -> "\uD835\uDEDE"
                            '\u03d5' -> "\uD835\uDEDF"
                            '\u03f1' -> "\uD835\uDEE0"
                            '\u03d6' -> "\uD835\uDEE1"
                            '\u03dc' -> "\uD835\uDFCA"
                            '\u03dd' -> "\uD835\uDFCB"
                            else -> character.toString()
                        }
                    }
                    // Mathematical italic
                    1 -> {
                        // A when takes its first matching branch, so the 'h' case must stay above
                        // the 'a'..'z' range or the computed value would win. 'A' is 65 + 56307 =
                        // 56372 (0xDC34), giving U+1D434.
                        when (character) {
                            'h' -> "\u210e"
                            in 'A'..'Z' -> "\uD835" + (character.code + 56307).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56301).toChar()
                            '\u03f4' -> "\uD835\uDEF3"
                            in '\u0391'..'\u03a9' -> "\uD835" + (character.code + 56145).toChar()
                            '\u2207' -> "\uD835\uDEFB"
                            in '\u03b1'..'\u03c9' -> "\uD835" + (character.code + 56139).toChar()
                            '\u2202' -> "\uD835\uDF15"
                            '\u03f5' -> "\uD835\uDF16"
                            '\u03d1' -> "\uD835\uDF17"
                            '\u03f0' -> "\uD835\uDF18"
                            '\u03d5' -> "\uD835\uDF19"
                            '\u03f1' -> "\uD835\uDF1A"
                            '\u03d6' -> "\uD835\uDF1B"
                            else -> character.toString()
                        }
                    }
                    // Full-width forms of printable ASCII
                    2 -> {
                        ((character.code + 65248).toChar()).let{
                            // 65248 is 0xFEE0, the distance from printable ASCII to the full-width
                            // block: '!' (33) becomes U+FF01 and 'A' (65) becomes U+FF21. The sum
                            // is computed for every unit but is kept only inside '!'..'~', so
                            // space and everything else come back unchanged.
                            if (character in '!'..'~') it.toString() else character.toString()
                        }
                    }
                    // Circled letters
                    3 -> {
                        // Works on the numeric code: 'A' (65) + 9333 = 9398, U+24B6, and 'a' (97)
                        // + 9327 = 9424, U+24D0. Both results are single BMP units, so no
                        // surrogate is added.
                        var code = character.code
                        ((if (code in 65..90) {
                            (code + 9333).toChar()
                        } else if (code in 97..122) {
                            (code + 9327).toChar()
                        } else {
                            // Every other unit, surrogates included, is turned back into the same
                            // character.
                            code.toChar()
                        }).toString())
                    }
                    // Mathematical bold italic
                    4 -> {
                        // 'A' is 65 + 56359 = 56424 (0xDC68), giving U+1D468; Greek capital alpha
                        // (913) + 56203 = 57116 (0xDF1C), giving U+1D71C.
                        when (character){
                            in 'A'..'Z' -> "\uD835" + (character.code + 56359).toChar()
                            in 'a' .. 'z' -> "\uD835" + (character.code + 56353).toChar()
                            '\u03f4' -> "\uD835\uDF2D"
                            in '\u0391'..'\u03a9' -> "\uD835" + (character.code + 56203).toChar()
                            '\u2207' -> "\uD835\uDF35"
                            in '\u03b1'..'\u03c9' -> "\uD835" + (character.code + 56197).toChar()
                            '\u2202' -> "\uD835\uDF4F"
                            '\u03f5' -> "\uD835\uDF50"
                            '\u03d1' -> "\uD835\uDF51"
                            '\u03f0' -> "\uD835\uDF52"
                            '\u03d5' -> "\uD835\uDF53"
                            '\u03f1' -> "\uD835\uDF54"
                            '\u03d6' -> "\uD835\uDF55"
                            else -> character.toString()
                        }
                    }
                    // The lookup uses the uppercase form, so 'a' and 'A' both become 卂; digits,
                    // punctuation and any unit without an entry fall back to themselves through
                    // the elvis branch.
                    5 -> {
                        val displayMap = mapOf(
                            'A' to '卂', 'B' to '乃', 'C' to '匚', 'D' to 'ᗪ', 'E' to '乇', 'F' to '千', 'G' to 'Ꮆ', 'H' to '卄', 'I' to '丨', 'J' to 'ﾌ',
                            'K' to 'Ҝ', 'L' to 'ㄥ', 'M' to '爪', 'N' to '几', 'O' to 'ㄖ', 'P' to '卩', 'Q' to 'Ɋ', 'R' to '尺', 'S' to '丂', 'T' to 'ㄒ',
                            'U' to 'ㄩ', 'V' to 'ᐯ', 'W' to '山', 'X' to '乂', 'Y' to 'ㄚ', 'Z' to '乙', ' ' to ' '
                        )
                        ((displayMap[character.uppercaseChar()])?.toString() ?: character.toString())
                    }
                    // Same lookup scheme as mode 5 but with a different table; N, R, W and Z map
                    // to the same glyphs in both tables.
                    6 -> {
                        val displayMap = mapOf(
                            'A' to '\u4e39', 'B' to '日', 'C' to '亡', 'D' to '句', 'E' to 'ヨ', 'F' to '乍', 'G' to '呂', 'H' to '廾', 'I' to '工', 'J' to '勹',
                            'K' to '片', 'L' to 'し', 'M' to '冊', 'N' to '几', 'O' to '回', 'P' to '尸', 'Q' to '甲', 'R' to '尺', 'S' to '己', 'T' to '\u535e',
                            'U' to '凵', 'V' to 'レ', 'W' to '山', 'X' to 'メ', 'Y' to 'と', 'Z' to '乙', ' ' to ' '
                        )
                        ((displayMap[character.uppercaseChar()])?.toString() ?: character.toString())
                    }
                    // Mathematical sans-serif
                    7 -> {
                        // 'A' is 65 + 56671 = 56736 (0xDDA0), giving U+1D5A0; '0' is 48 + 57266 =
                        // 57314, giving U+1D7E2. There are no Greek branches here, so Greek
                        // letters pass through.
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56671).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56665).toChar()
                            in '0'..'9' -> "\uD835" + (character.code + 57266).toChar()
                            else -> character.toString()
                        }
                    }
                    // For example "ab c" becomes "【a】【b】 【c】".
                    8 -> {
                        // Spaces stay bare so the gaps between words are not bracketed. A surrogate
                        // pair opens before its high unit and closes after its low unit.
                        if (character.isHighSurrogate()) {
                            "【$character"
                        } else if (character.isLowSurrogate()) {
                            "$character】"
                        } else if (character != ' ') {
                            "【$character】"
                        } else character.toString()
                    }
                    // Same rules as mode 8 with 『 and 』, so "ab c" becomes "『a』『b』 『c』".
                    9 -> {
                        if (character.isHighSurrogate()) {
                            "『$character"
                        } else if (character.isLowSurrogate()) {
                            "$character』"
                        } else if (character != ' ') {
                            "『$character』"
                        } else character.toString()
                    }
                    // Mathematical sans-serif bold
                    10 -> {
                        // 'A' is 65 + 56723 = 56788 (0xDDD4), giving U+1D5D4; '0' is 48 + 57276 =
                        // 57324, giving U+1D7EC.
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56723).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56717).toChar()
                            in '0'..'9' -> "\uD835" + (character.code + 57276).toChar()
                            '\u03f4' -> "\uD835\uDF67"
                            in '\u0391'..'\u03a9' -> "\uD835" + (character.code + 56261).toChar()
                            '\u2207' -> "\uD835\uDF6F"
                            in '\u03b1'..'\u03c9' -> "\uD835" + (character.code + 56255).toChar()
                            '\u2202' -> "\uD835\uDF89"
                            '\u03f5' -> "\uD835\uDF8A"
                            '\u03d1' -> "\uD835\uDF8B"
                            '\u03f0' -> "\uD835\uDF8C"
                            '\u03d5' -> "\uD835\uDF8D"
                            '\u03f1' -> "\uD835\uDF8E"
                            '\u03d6' -> "\uD835\uDF8F"
                            else -> character.toString()
                        }
                    }
                    // For example "hi x" becomes "≋h≋i ≋x". In a surrogate pair the mark is placed
                    // before the high unit and the low unit is appended bare.
                    11 -> {
                        // The mark goes in front of each non-space character, not around it, and
                        // not between the two units of a surrogate pair.
                        if (character != ' ' && !character.isLowSurrogate()) {
                            "\u224b$character"
                        } else character.toString()
                    }
                    12 -> {
                        // Same placement rules as mode 11 with ░ as the mark.
                        if (character != ' ' && !character.isLowSurrogate()) {
                            "\u2591$character"
                        } else character.toString()
                    }
                    // Mathematical sans-serif italic
                    13 -> {
                        // 'A' is 65 + 56775 = 56840 (0xDE08), giving U+1D608; digits and Greek
                        // have no branch and pass through.
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56775).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56769).toChar()
                            else -> character.toString()
                        }
                    }
                    // Mathematical sans-serif bold italic
                    14 -> {
                        // 'A' is 65 + 56827 = 56892 (0xDE3C), giving U+1D63C; Greek capital alpha
                        // (913) + 56319 = 57232 (0xDF90), giving U+1D790.
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56827).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56821).toChar()
                            '\u03f4' -> "\uD835\uDFA1"
                            in '\u0391'..'\u03a9' -> "\uD835" + (character.code + 56319).toChar()
                            '\u2207' -> "\uD835\uDFA9"
                            in '\u03b1'..'\u03c9' -> "\uD835" + (character.code + 56313).toChar()
                            '\u2202' -> "\uD835\uDFC3"
                            '\u03f5' -> "\uD835\uDFC4"
                            '\u03d1' -> "\uD835\uDFC5"
                            '\u03f0' -> "\uD835\uDFC6"
                            '\u03d5' -> "\uD835\uDFC7"
                            '\u03f1' -> "\uD835\uDFC8"
                            '\u03d6' -> "\uD835\uDFC9"
                            else -> character.toString()
                        }
                    }
                    // Mathematical script, letters that already exist in the letterlike block come from there
                    15 -> {
                        // The single-letter cases for letterlike characters must stay above the
                        // ranges, because when stops at the first match. 'A' is 65 + 56411 = 56476
                        // (0xDC9C), giving U+1D49C, while 'B' takes ℬ instead of a computed value.
                        when (character) {
                            'B' -> "\u212c"
                            'E' -> "\u2130"
                            'F' -> "\u2131"
                            'H' -> "\u210b"
                            'I' -> "\u2110"
                            'L' -> "\u2112"
                            'M' -> "\u2133"
                            'R' -> "\u211b"
                            in 'A'..'Z' -> "\uD835" + (character.code + 56411).toChar()
                            'e' -> "\u212f"
                            'g' -> "\u210a"
                            'o' -> "\u2134"
                            in 'a'..'z' -> "\uD835" + (character.code + 56405).toChar()
                            else -> character.toString()
                        }
                    }
                    // Mathematical bold script
                    16 -> {
                        // 'A' is 65 + 56463 = 56528 (0xDCD0), giving U+1D4D0; this style has no
                        // single-letter cases.
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56463).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56457).toChar()
                            else -> character.toString()
                        }
                    }
                    // Mathematical fraktur
                    17 -> {
                        // C, H, I, R and Z come from the letterlike block and are checked before
                        // the range; 'A' is 65 + 56515 = 56580 (0xDD04), giving U+1D504.
                        when (character) {
                            'C' -> "\u212d"
                            'H' -> "\u210c"
                            'I' -> "\u2111"
                            'R' -> "\u211c"
                            'Z' -> "\u2128"
                            in 'A'..'Z' -> "\uD835" + (character.code + 56515).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56509).toChar()
                            else -> character.toString()
                        }
                    }
                    // Negative squared letters
                    18 -> {
                        val displayMap = mapOf(
                            'A' to "\uD83C\uDD70", 'B' to "\uD83C\uDD71", 'C' to "\uD83C\uDD72", 'D' to "\uD83C\uDD73",
                            'E' to "\uD83C\uDD74", 'F' to "\uD83C\uDD75", 'G' to "\uD83C\uDD76", 'H' to "\uD83C\uDD77",
                            'I' to "\uD83C\uDD78", 'J' to "\uD83C\uDD79", 'K' to "\uD83C\uDD7A", 'L' to "\uD83C\uDD7B",
                            'M' to "\uD83C\uDD7C", 'N' to "\uD83C\uDD7D", 'O' to "\uD83C\uDD7E", 'P' to "\uD83C\uDD7F",
                            'Q' to "\uD83C\uDD80", 'R' to "\uD83C\uDD81", 'S' to "\uD83C\uDD82", 'T' to "\uD83C\uDD83",
                            'U' to "\uD83C\uDD84", 'V' to "\uD83C\uDD85", 'W' to "\uD83C\uDD86", 'X' to "\uD83C\uDD87",
                            'Y' to "\uD83C\uDD88", 'Z' to "\uD83C\uDD89"
                        )
                        (displayMap[character.uppercaseChar()]?.toString() ?: character.toString())
                    }
                    // Mathematical bold fraktur
                    19 -> {
                        // 'A' is 65 + 56619 = 56684 (0xDD6C), giving U+1D56C; digits are left as
                        // they are.
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56619).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56613).toChar()
                            else -> character.toString()
                        }
                    }
                    // Mathematical monospace
                    20 -> {
                        // 'A' is 65 + 56879 = 56944 (0xDE70), giving U+1D670; '0' is 48 + 57286 =
                        // 57334, giving U+1D7F6.
                        when (character) {
                            in 'A'..'Z' -> "\uD835" + (character.code + 56879).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56873).toChar()
                            in '0'..'9' -> "\uD835" + (character.code + 57286).toChar()
                            else -> character.toString()
                        }
                    }
                    // Mathematical double-struck
                    21 -> {
                        // Seven capitals come from the letterlike block and must precede the
                        // range; 'A' is 65 + 56567 = 56632 (0xDD38), giving U+1D538, and '0' is 48
                        // + 57256 = 57304, giving U+1D7D8.
                        when (character) {
                            'C' -> "\u2102"
                            'H' -> "\u210d"
                            'N' -> "\u2115"
                            'P' -> "\u2119"
                            'Q' -> "\u211a"
                            'R' -> "\u211d"
                            'Z' -> "\u2124"
                            in 'A'..'Z' -> "\uD835" + (character.code + 56567).toChar()
                            in 'a'..'z' -> "\uD835" + (character.code + 56561).toChar()
                            in '0'..'9' -> "\uD835" + (character.code + 57256).toChar()
                            else -> character.toString()
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
            )
        }
        // Joins the pieces in input order.
        return result.toString()
    }
}
