package garrorex

import com.google.gson.ToNumberStrategy
import com.google.gson.internal.LazilyParsedNumber
import com.google.gson.stream.JsonReader

/**
 * Reads a JSON number as [Int], [Long] or [Double] (when it has a decimal point or an exponent),
 * falling back to [LazilyParsedNumber] when parsing fails.
 */
class ParsedNumberStrategy : ToNumberStrategy {
    override fun readNumber(reader: JsonReader): Number {
        val numberStr = reader.nextString()
        // Any parse failure, such as a value beyond Long range, yields a LazilyParsedNumber
        // instead of throwing.
        return runCatching {
            when {
                // A decimal point or exponent means Double, so "1e3" gives 1000.0.
                numberStr.contains(".") || numberStr.contains("e") || numberStr.contains("E") -> numberStr.toDouble()
                else -> if (numberStr.toLong() in Int.MIN_VALUE..Int.MAX_VALUE) numberStr.toInt() else numberStr.toLong()
            }
        }.getOrNull() ?: LazilyParsedNumber(numberStr)
    }
}
