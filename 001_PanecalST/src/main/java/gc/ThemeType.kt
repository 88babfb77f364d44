package gc

/** Key theme; MainActivity maps the ordinal to the display background. */
enum class ThemeType { Theme0, Theme1, Theme2, Theme3, Theme4, Theme5 }
