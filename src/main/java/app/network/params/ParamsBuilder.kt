package app.network.params

/**
 * The parameters of one request, in the order they are put. Take a new builder for each request.
 */
class ParamsBuilder private constructor() {

    private val params = LinkedHashMap<String, Any>()

    fun put(key: String, value: Any): ParamsBuilder {
        params[key] = value
        return this
    }

    fun build(): Map<String, Any> = LinkedHashMap(params)

    companion object {
        fun create(): ParamsBuilder = ParamsBuilder()
    }
}
