/*
 * Alias so that inset code can refer to Android's WindowInsets by this name.
 */
package insets

typealias WindowInsetsData = android.view.WindowInsets
