// Stands for the old (1.x) API of the calendar view library com.kizitonwose.calendarview, which no
// registry here serves (Maven Central has only the 2.x package com.kizitonwose.calendar). Its model
// types stand in the tree under other names (calendar.model); these names point at them.
package com.kizitonwose.calendarview.model

typealias CalendarDay = calendar.model.PageState
typealias CalendarMonth = calendar.model.GridState
typealias DayOwner = calendar.model.MonthOffset
typealias InDateStyle = calendar.model.MonthDisplayMode
typealias OutDateStyle = calendar.model.GridEdge
typealias ScrollMode = calendar.model.ScrollMode
