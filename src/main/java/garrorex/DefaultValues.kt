package garrorex

import kotlin.reflect.KClass
import kotlin.reflect.KType

/**
 * Returns the zero value for [String] and the primitive types of this type's classifier,
 * or `null` for any other type.
 */
fun KType.defaultValue(): Any? = when (classifier as? KClass<*>) {
    // Classifiers that are not classes, such as type parameters, give null through the as? cast.
    // Nullability is not considered.
    String::class -> ""
    Boolean::class -> false
    Byte::class -> 0.toByte()
    Char::class -> 0.toChar()
    Double::class -> 0.0
    Float::class -> 0f
    Int::class -> 0
    Long::class -> 0L
    Short::class -> 0.toShort()
    else -> null
}
