// Stands for the old (1.x) API of the calendar view library com.kizitonwose.calendarview (not served
// by any registry here). Its binder types stand in the tree under other names (calendar.binding).
package com.kizitonwose.calendarview.ui

typealias ViewContainer = calendar.binding.ViewHolder
typealias DayBinder<T> = calendar.binding.ViewBinder<T>
typealias MonthHeaderFooterBinder<T> = calendar.binding.ItemViewBinder<T>
