package com.priravik.priravik.prefs

/** Russian transliteration both ways, so a query typed in one alphabet finds names in the other. */
object Translit {

    private val cyrToLat = linkedMapOf(
        'а' to "a", 'б' to "b", 'в' to "v", 'г' to "g", 'д' to "d", 'е' to "e", 'ё' to "yo",
        'ж' to "zh", 'з' to "z", 'и' to "i", 'й' to "y", 'к' to "k", 'л' to "l", 'м' to "m",
        'н' to "n", 'о' to "o", 'п' to "p", 'р' to "r", 'с' to "s", 'т' to "t", 'у' to "u",
        'ф' to "f", 'х' to "kh", 'ц' to "ts", 'ч' to "ch", 'ш' to "sh", 'щ' to "shch", 'ъ' to "",
        'ы' to "y", 'ь' to "", 'э' to "e", 'ю' to "yu", 'я' to "ya"
    )

    /** Latin spellings, longest first, each to the letter it most often stands for. */
    private val latToCyr = listOf(
        "shch" to 'щ', "zh" to 'ж', "kh" to 'х', "ts" to 'ц', "ch" to 'ч', "sh" to 'ш', "yo" to 'ё',
        "yu" to 'ю', "ya" to 'я', "a" to 'а', "b" to 'б', "v" to 'в', "g" to 'г', "d" to 'д',
        "e" to 'е', "z" to 'з', "i" to 'и', "y" to 'ы', "k" to 'к', "l" to 'л', "m" to 'м',
        "n" to 'н', "o" to 'о', "p" to 'п', "r" to 'р', "s" to 'с', "t" to 'т', "u" to 'у',
        "f" to 'ф', "h" to 'х', "c" to 'ц', "j" to 'й', "w" to 'в', "x" to 'х', "q" to 'к'
    )

    /** Letters keep their case; everything else passes as it is. */
    fun cyr2lat(text: String): String = buildString {
        for (ch in text) {
            val lat = cyrToLat[ch.lowercaseChar()]
            when {
                lat == null -> append(ch)
                ch.isUpperCase() -> append(lat.replaceFirstChar { it.uppercaseChar() })
                else -> append(lat)
            }
        }
    }

    fun lat2cyr(text: String): String = buildString {
        var i = 0
        while (i < text.length) {
            val match = latToCyr.find { text.regionMatches(i, it.first, 0, it.first.length, ignoreCase = true) }
            if (match == null) {
                append(text[i++])
            } else {
                append(if (text[i].isUpperCase()) match.second.uppercaseChar() else match.second)
                i += match.first.length
            }
        }
    }
}
