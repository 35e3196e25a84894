package app.bus.core.config.holder

/** The config holders as the main page reaches them. */
object ConfigHolders {
    /** The account kind and its modes. */
    val AppConfigHolder: app.config.AppConfigHolder
        get() = app.config.AppConfigHolder.getInstance()
}
