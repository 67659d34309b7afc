package cat.minkusoft.jocstaulerlib.newonline.choosemates

import cat.minkusoft.jocstaulercore.online.newonline.LastMateInfo

// Orders mates with the most recent lastTime first; non-Long times count as 0
class LastTimeComparator : Comparator<LastMateInfo> {
    /**
     * Arguments are swapped for descending order, e.g. times 5 and 9 sort as 9, 5; a null or
     * non-Long time sorts last.
     */
    override fun compare(o1: LastMateInfo, o2: LastMateInfo): Int =
        compareValues((o2.lastTime as? Long) ?: 0L, (o1.lastTime as? Long) ?: 0L)
}
