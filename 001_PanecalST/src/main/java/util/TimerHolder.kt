package util

import java.util.Timer

/** Lets a timer task reach the timer that runs it. */
class TimerHolder {
    @JvmField var timer: Timer? = null
}
