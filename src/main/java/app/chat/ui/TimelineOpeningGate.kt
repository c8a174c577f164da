package app.chat.ui

/**
 * An opening of the chat timeline that is still settling (the first scroll to the target). While
 * one is set the view model's timeline events are held back; clearTimelineGate drops it after
 * 2500 ms and leaves the gate.
 */
class TimelineOpeningGate
