/*
 * Turns swipe-related user events into integer analytics event ids and logs exactly one event per
 * call through Analytics.logEvent. One function covers the progress of a swipe gesture by physical
 * direction, list origin and step. Another covers the action chosen for a settings direction. The
 * third covers an action carried out from a list, split by whether the problem is closed. Each
 * function selects the id with nested when expressions and then logs it, keeping no state between
 * calls.
 */
package swipeactions

import analytics.Analytics
import com.zoho.support.module.settings.swipeactions.Direction
import com.zoho.support.module.settings.swipeactions.SwipeOrigin
import com.zoho.swipetouchhelper.SwipeDirection

/**
 * All functions live in the companion and are called on the class itself; the class is abstract
 * and has no members of its own.
 */
abstract class SwipeFeedback {

    companion object {
        // Logs the analytics event for a swipe gesture; unlisted steps fall back to the list's base event.
        fun announceSwipeFeedback(direction: SwipeDirection, swipeOrigin: SwipeOrigin, step: Int, isTwoActionEnabled: Boolean) {
            // This when is used as an Int expression with no else, as are the nested ones on
            // swipeOrigin, so every SwipeDirection and SwipeOrigin entry needs a branch; adding an
            // enum entry fails to compile until one is written.
            val analyticsId: Int = when (direction) {
                SwipeDirection.LEFT -> {
                    when (swipeOrigin) {
                        SwipeOrigin.TICKET_CLASSIC_LIST -> {
                            // Only steps 2 and 5 split on isTwoActionEnabled. For example, step 5
                            // with two actions enabled gives 1794 and without gives 1793, while
                            // steps 0, 1, 8 or negative all give 1686.
                            when (step) {
                                2 -> if (!isTwoActionEnabled) 1687 else 1688
                                3 -> 1689
                                4 -> 1792
                                5 -> if (!isTwoActionEnabled) 1793 else 1794
                                6 -> 1795
                                7 -> 1796
                                else -> 1686
                            }
                        }
                        // The search list uses the same step layout with its own ids; for example,
                        // step 2 without two actions gives 1672.
                        SwipeOrigin.TICKET_SEARCH_LIST -> {
                            when (step) {
                                2 -> if (!isTwoActionEnabled) 1672 else 1673
                                3 -> 1680
                                4 -> 1681
                                5 -> if (!isTwoActionEnabled) 1682 else 1683
                                6 -> 1684
                                7 -> 1685
                                else -> 1671
                            }
                        }
                        // The contact ticket list follows the same pattern, with step 7 giving
                        // 1811 and any unlisted step 1797.
                        SwipeOrigin.CONTACT_TICKET_LIST -> {
                            when (step) {
                                2 -> if (!isTwoActionEnabled) 1798 else 1799
                                3 -> 1800
                                4 -> 1801
                                5 -> if (!isTwoActionEnabled) 1808 else 1809
                                6 -> 1810
                                7 -> 1811
                                else -> 1797
                            }
                        }
                    }
                }
                // The right direction mirrors the left step by step with a separate id range, so
                // the same step and origin never log the same id for both directions.
                SwipeDirection.RIGHT -> {
                    when (swipeOrigin) {
                        SwipeOrigin.TICKET_CLASSIC_LIST -> {
                            when (step) {
                                2 -> if (!isTwoActionEnabled) 1894 else 1895
                                3 -> 1896
                                4 -> 1897
                                5 -> if (!isTwoActionEnabled) 1904 else 1905
                                6 -> 1906
                                7 -> 1907
                                else -> 1893
                            }
                        }
                        SwipeOrigin.TICKET_SEARCH_LIST -> {
                            when (step) {
                                2 -> if (!isTwoActionEnabled) 1813 else 1814
                                3 -> 1815
                                4 -> 1816
                                5 -> if (!isTwoActionEnabled) 1889 else 1890
                                6 -> 1891
                                7 -> 1892
                                else -> 1812
                            }
                        }
                        SwipeOrigin.CONTACT_TICKET_LIST -> {
                            when (step) {
                                2 -> if (!isTwoActionEnabled) 1909 else 1910
                                3 -> 1911
                                4 -> 1912
                                // Here the two-action variant of step 5 is 1920 rather than the
                                // next number after 1913; the ids are not consecutive, so read
                                // each one from its branch.
                                5 -> if (!isTwoActionEnabled) 1913 else 1920
                                6 -> 1921
                                7 -> 1922
                                else -> 1908
                            }
                        }
                    }
                }
            }
            // Reached for every input, including unlisted steps, so each call logs one event.
            Analytics.logEvent(analyticsId)

        }


        /**
         * Keyed by the settings Direction, not the gesture's SwipeDirection. Actions outside the
         * seven listed, such as DeleteAction, log the same id as NoneAction for that side: 1651 on
         * the left and 1664 on the right.
         */
        fun announceDirectionAction(direction: Direction, action: SwipeAction) {

            val analyticsId: Int = when (direction) {

                Direction.LEFT -> {
                    when (action) {
                        SwipeAction.NoneAction -> 1651
                        SwipeAction.ReadAction -> 1652
                        SwipeAction.PickAction -> 1653
                        SwipeAction.MoveAction -> 1654
                        SwipeAction.CloseAction -> 1655
                        SwipeAction.AssignAction -> 1656
                        SwipeAction.MoreAction -> 1657
                        else -> 1651
                    }
                }

                Direction.RIGHT -> {
                    when (action) {
                        SwipeAction.NoneAction -> 1664
                        SwipeAction.ReadAction -> 1665
                        SwipeAction.PickAction -> 1666
                        SwipeAction.MoveAction -> 1667
                        SwipeAction.CloseAction -> 1668
                        SwipeAction.AssignAction -> 1669
                        SwipeAction.MoreAction -> 1670
                        else -> 1664
                    }
                }
            }

            Analytics.logEvent(analyticsId)
        }

        /**
         * Only Read and Close depend on isProblemClosed. For example, Close on the classic list
         * gives 1828 when the problem is closed and 1827 when it is open. Every action not listed,
         * such as NoneAction or MoreAction, logs 1857 from any origin.
         */
        fun announceOriginAction(
            swipeOrigin: SwipeOrigin,
            action: SwipeAction,
            isProblemClosed: Boolean
        ) {
            val analyticsId = when (swipeOrigin) {
                SwipeOrigin.TICKET_CLASSIC_LIST -> {
                    when (action) {
                        SwipeAction.ReadAction -> if (isProblemClosed) 1824 else 1817
                        SwipeAction.AssignAction -> 1829
                        SwipeAction.CloseAction -> if (isProblemClosed) 1828 else 1827
                        SwipeAction.DeleteAction -> 1833
                        SwipeAction.EditAction -> 1830
                        SwipeAction.ShareUrlAction -> 1832
                        SwipeAction.MoveAction -> 1826
                        SwipeAction.PickAction -> 1825
                        SwipeAction.MarkAsSpamAction -> 1831
                        else -> 1857
                    }
                }

                // Same action set as the classic list but with separate ids; the fallback 1857 is
                // shared with the other origins.
                SwipeOrigin.CONTACT_TICKET_LIST -> {
                    when (action) {
                        SwipeAction.ReadAction -> if (isProblemClosed) 1841 else 1840
                        SwipeAction.AssignAction -> 1846
                        SwipeAction.CloseAction -> if (isProblemClosed) 1845 else 1844
                        SwipeAction.DeleteAction -> 1856
                        SwipeAction.EditAction -> 1847
                        SwipeAction.ShareUrlAction -> 1849
                        SwipeAction.MoveAction -> 1843
                        SwipeAction.PickAction -> 1842
                        SwipeAction.MarkAsSpamAction -> 1848
                        else -> 1857
                    }
                }

                // The outer when has no else, so a new SwipeOrigin entry needs its own branch here
                // as well.
                SwipeOrigin.TICKET_SEARCH_LIST -> {
                    when (action) {
                        SwipeAction.ReadAction -> if (isProblemClosed) 1924 else 1923
                        SwipeAction.AssignAction -> 1929
                        SwipeAction.CloseAction -> if (isProblemClosed) 1928 else 1927
                        SwipeAction.DeleteAction -> 1939
                        SwipeAction.EditAction -> 1936
                        SwipeAction.ShareUrlAction -> 1938
                        SwipeAction.MoveAction -> 1926
                        SwipeAction.PickAction -> 1925
                        SwipeAction.MarkAsSpamAction -> 1937
                        else -> 1857
                    }
                }
            }

            // Logged once per call, whichever branch produced the id.
            Analytics.logEvent(analyticsId)
        }

    }
}
