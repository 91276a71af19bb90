package app.history

/**
 * Holds a tool type and three float settings, all zero by default.
 */
class ToolParam(var tool: HistoryManager2.ToolType? =null , var value: Float = 0f, var level : Float = 0f, var scale : Float = 0f)
