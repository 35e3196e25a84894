package app.channel

/**
 * 服务器配置
 */
object ServerConfig {
    
    /**
     * 获取API基础URL
     */
    val apiBaseUrl: String
        get() = when (buildType) {
            "release" -> "https://bp-api.prod.example/bubuduo-hjtd/"
            "productionlog" -> "https://bp-api.prod.example/bubuduo-hjtd/"
            "debug" -> "http://bp-api.test.example/bubuduo-hjtd/"
            else -> "https://bp-api.prod.example/bubuduo-hjtd/"
        }
    
    /**
     * 获取数据上报URL
     */
    val dataUrl: String
        get() = when (buildType) {
            "release" -> "https://dataag.analytics.example/data/v1?project=mvp"
            "production" -> "https://dataag.analytics.example/data/v1?project=mvp"
            "debug" -> "http://dataag.analytics.example/data/v1?project=test"


            else -> "https://dataag.analytics.example/data/v1?project=mvp"
        }


    /**
     * 获取web url
     */
    val webUrl: String
        get() = "https://hjtd.prod.example/"

    
    /**
     * 获取用户服务URL
     */
    val userUrl: String
        get() = when (buildType) {
            "release" -> "https://user.prod.example/"
            "production" -> "https://user.prod.example/"
            "debug" -> "http://bp-api.test.example/"
            else -> "https://user.prod.example/"
        }
    
    /**
     * 获取BP API URL
     */
    val bpApiUrl: String
        get() = when (buildType) {
            "release" -> "https://bp-api.prod.example/"
            "productionlog" -> "https://bp-api.prod.example/"
            "debug" -> "http://bp-api.test.example/"
            else -> "https://bp-api.prod.example/"
        }
    
    /**
     * 获取当前环境名称
     */
    val envName: String
        get() = when (buildType) {
            "release" -> "production"
            "productionlog" -> "production"
            "debug" -> "test"
            else -> "production"
        }
        
    /**
     * 构建类型
     */
    var buildType: String = ""
}
