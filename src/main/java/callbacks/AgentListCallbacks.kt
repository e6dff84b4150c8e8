package callbacks

/**
 * A screen driven by a presenter and a view model: the presenter hands itself to the screen
 * (presenter), and the screen keeps the view model it shares with the presenter (viewModel).
 */
interface AgentListCallbacks<P, V> {
    var presenter: P
    var viewModel: V?
}
