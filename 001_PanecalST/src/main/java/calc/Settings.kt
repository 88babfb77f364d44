package calc

/** What the ANS key enters: the last answer's value, or the symbol "Ans". */
enum class AnsMode { Value, Symbol }

enum class DecimalSeparator { Point, Comma }

/** Standard groups with whichever of '.' and ',' is not the decimal separator; Space with U+00A0. */
enum class GroupingSeparator { Standard, Space }

enum class KeepScreenOn { Disable, Enable }

/** How a result is shown: in the form its formula suggests (degrees, time), or always as a value. */
enum class ResultFormat { Auto, Value }

/** How a sexagesimal value is shown: 12°30’0” or 12:30:0. */
enum class SexagesimalMode { Degree, Time }

/** How a tax key shows its result: the detailed lines (net, tax, total), or one "=" line. */
enum class TaxDisplayMode { Text, Line }

/** The kind of number a result is formatted as. */
enum class NumberDisplay { Value, Degree, Time }

/** Rounding of tax amounts; [mode] is the name NumberFormatter.formatRounded takes. */
enum class Rounding(@JvmField val mode: String) { Floor("floor"), Ceil("ceil"), Round("round") }

/** The range a value must fit when it is shown in a radix other than 10. */
enum class BitLength(@JvmField val bits: Int) { Bits8(8), Bits16(16), Bits32(32), Bits64(64) }

/** Colour of the key area, loaded by name (backgroundblack ...). */
enum class BackgroundType { Black, Blue, Gray, LightGray, Green, Orange, Pink, LightGreen, RubyRed, White }

/** Screen orientation; [value] is the ActivityInfo constant. */
enum class Orientation(val value: Int) { Unspecified(-1), Portrait(1), Landscape(0) }
