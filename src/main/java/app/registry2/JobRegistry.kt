package app.registry2

import app.store.DefinitionMap
import j50.m_2
import j50.n_2

class JobRegistry {
    private val entries = DefinitionMap()

    fun remove(definition: AppDispatchers, expected: Any?) {
        // No entry gives null, and then no walk happens.
        val head = entries.get(definition) as m_2?
        if (head != null) {
            // Walks the list from the head's first node until it comes back to the head.
            var node = head.k() as n_2
            // Stops only when the chain returns to head.
            while (node != head) {
                node = node.l()
            }
        }
    }
}
