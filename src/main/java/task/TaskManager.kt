package task

import app.book.source.BookRepository
import app.state.AdPlayState

object TaskManager {

    /**
     * Due on every interval-th played video; never when no interval is set.
     */
    fun isTaskDue(): Boolean {
        val interval = BookRepository.loadTaskConfig()?.interval ?: 0
        val count = AdPlayState.getVideoCount()
        return interval > 0 && count > 0 && count % interval == 0
    }
}
