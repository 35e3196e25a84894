// Stands in for the app's backend servers: the state of one user kept in memory, and the answers computed from it
// (served by StandInServer).
package backend

import java.math.BigDecimal

/** A refused request: the non-zero code and the message the server answers. */
internal class Refusal(val code: Int, override val message: String) : Exception(message)

/**
 * One user's account: coins, sign-in days, tasks, withdraw options and withdrawals, watched videos, the treasure
 * box, the circle red bag, unlocked episodes and the inviter. Coins turn into money at [RATE] coins per yuan.
 */
internal class BackendState {

    private class Task(val id: Int, val type: Int, val title: String, val seconds: Long, val reward: Long) {
        var done = false
    }

    /** A withdraw option in cents (whole yuan); a welfare option costs no coins but asks for its conditions. */
    private class Option(
        val id: Int,
        val cents: Long,
        val welfare: Boolean = false,
        val label: String = "",
        val once: Boolean = false,
        val days: Int = 0,
        val watchCount: Int = 0,
        val points: Int = 0,
        val note: String = "",
    )

    private class Inviter(val id: String, val name: String, val head: String)

    private var coins = 5000L
    private var signedDays = 0
    private var signedToday = false
    private val tasks = listOf(
        Task(1, 1, "看剧60秒", 60, 200),
        Task(2, 0, "开启消息通知", 0, 100),
        Task(3, 0, "分享短剧给好友", 0, 100),
    )
    private val cashOptions = listOf(
        Option(1, 100, label = "新人专享", once = true),
        Option(2, 200),
        Option(3, 500),
        Option(4, 1000),
    )
    private val welfareOptions = listOf(
        Option(11, 100, welfare = true, once = true, days = 3),
        Option(12, 200, welfare = true, once = true, watchCount = 10),
        Option(13, 300, welfare = true, once = true, points = 3),
        Option(14, 100, welfare = true, once = true, note = "50个名额已领完"),
    )
    private val taken = mutableSetOf<Int>()
    private val withdrawals = mutableListOf<Map<String, Any>>()
    private var cashWithdrawals = 0
    private var leftAds = 20L
    private var watched = 0
    private var taskVideos = 0
    private var boxLeft = 5
    private var boxReadyAt = 0L
    private var boxAwards = 0L
    private var circleTurns = 0
    private var checkState: Int? = null
    private var bigRedbagTaken = false
    private var newcomerTaken = false
    private var reportedSeconds = 0L
    private val installTime = System.currentTimeMillis()
    private val unlocked = mutableMapOf<Long, MutableSet<Int>>()
    private val inviters = mapOf("888888" to Inviter("10001", "短剧达人", ""))
    private var master: String? = null

    private val doneTasks get() = tasks.count { it.done }

    private fun cents(coins: Long) = coins * 100 / RATE

    private fun cost(option: Option) = if (option.welfare) 0 else option.cents * RATE / 100

    private fun yuan(cents: Long) = BigDecimal(cents).movePointLeft(2).stripTrailingZeros().toPlainString()

    // ---- sign-in and tasks

    /** Signs in once a day for up to 7 days; each day pays its reward. */
    fun sign(): Any {
        if (signedToday || signedDays >= SIGN_REWARDS.size) {
            return mapOf("isSuccess" to false, "reward" to mapOf("id" to 0))
        }
        val reward = SIGN_REWARDS[signedDays]
        signedDays++
        signedToday = true
        coins += reward
        return mapOf("isSuccess" to true, "reward" to mapOf("id" to reward))
    }

    fun tasks(): Any = mapOf(
        "tasks" to tasks.map {
            mapOf(
                "id" to it.id, "type" to it.type, "title" to it.title, "reward" to it.reward, "done" to it.done,
                "timeConfig" to mapOf("time" to it.seconds),
            )
        },
        "signDetail" to mapOf("signedDays" to signedDays),
    )

    fun finishTask(request: Request): Any {
        val task = tasks.find { it.id == request.int("taskId") } ?: throw Refusal(2, "任务不存在")
        if (task.done) throw Refusal(3, "任务已完成")
        task.done = true
        coins += task.reward
        return mapOf("id" to task.id, "value" to task.reward)
    }

    // ---- withdrawing

    private fun Option.json(now: Long) = mapOf(
        "itemId" to id,
        "amount" to cents / 100,
        "label" to label,
        "limitType" to if (welfare) 1 else 0,
        "condition" to mapOf("days" to days, "watchCount" to watchCount, "points" to points, "note" to note),
        "receiveStatus" to if (once && id in taken) 1 else 0,
        "timestamp" to now,
    )

    fun cashList(): Any {
        val now = System.currentTimeMillis()
        return mapOf(
            "cashConfig" to mapOf(
                "withdrawStatus" to if (cashWithdrawals >= DAILY_CASH_WITHDRAWALS) 1 else 0, "price" to coins, "cashRate" to RATE,
                "cashItems" to cashOptions.map { it.json(now) },
            ),
            "welfareConfig" to mapOf(
                "cashLimit" to mapOf(
                    "days" to signedDays, "watchLimit" to watched,
                    "activity" to mapOf("current" to doneTasks, "points" to doneTasks, "total" to tasks.size),
                ),
                "welfareItems" to welfareOptions.map { it.json(now) },
                "welfareRate" to RATE,
            ),
        )
    }

    /**
     * Withdraws the option named by subType: cash costs its coins ([DAILY_CASH_WITHDRAWALS] a day, after which the
     * list's withdrawStatus says withdrawing is limited), welfare needs its conditions met.
     */
    fun withdraw(request: Request): Any {
        val id = request.int("subType")
        val option = (cashOptions + welfareOptions).find { it.id == id } ?: throw Refusal(2, "提现选项不存在")
        if (option.once && option.id in taken) throw Refusal(3, "已领取过该商品")
        if (option.welfare && (option.note.isNotEmpty() || option.days > signedDays ||
                option.watchCount > watched || option.points > doneTasks)
        ) {
            throw Refusal(4, "未达到领取条件")
        }
        if (!option.welfare && cashWithdrawals >= DAILY_CASH_WITHDRAWALS) throw Refusal(4, "今日提现次数已用完")
        val cost = cost(option)
        if (cost > coins) throw Refusal(4, "余额不足")
        if (!option.welfare) cashWithdrawals++
        coins -= cost
        taken += option.id
        withdrawals.add(
            0, mapOf(
                "id" to withdrawals.size + 1L, "count" to cost,
                "title" to if (option.welfare) "福利提现" else "提现${yuan(option.cents)}元",
                "amount" to option.cents / 100.0, "showIcon" to option.welfare, "status" to 1, "isReviewing" to true,
            )
        )
        return mapOf("amount" to option.cents / 100, "balance" to cents(coins))
    }

    /** The total in cents; each withdrawal's amount in yuan. */
    fun history(): Any =
        mapOf("total" to withdrawals.sumOf { Math.round(it["amount"] as Double * 100) }, "list" to withdrawals)

    /** Offers the first one-time cash option the coins can pay for. */
    fun mallTips(): Any {
        val option = cashOptions.firstOrNull { it.once && it.id !in taken && cost(it) <= coins }
            ?: return mapOf("data" to mapOf("show" to false))
        return mapOf(
            "data" to mapOf(
                "id" to option.id, "type" to 0, "show" to true, "enabled" to true, "available" to true,
                "content" to "恭喜获得${yuan(option.cents)}元提现机会",
            )
        )
    }

    fun selectOption(request: Request): Any {
        val type = request.int("type")
        if (type != 0 && type != 1) throw Refusal(1, "参数错误：type")
        checkState = type
        return mapOf("type" to type)
    }

    fun checkBigRedbag(): Any = mapOf("receivable" to !bigRedbagTaken)

    fun claimBigRedbag(): Any {
        if (bigRedbagTaken) return mapOf("show" to false, "rewardType" to 1, "amount" to 0)
        bigRedbagTaken = true
        coins += BIG_REDBAG
        return mapOf("show" to true, "rewardType" to 1, "amount" to BIG_REDBAG)
    }

    fun claimNewcomerRedEnvelope(): Any {
        if (newcomerTaken) throw Refusal(3, "新人红包已领取")
        newcomerTaken = true
        coins += NEWCOMER_REWARD
        return mapOf("amount" to NEWCOMER_REWARD)
    }

    // ---- home page: game message, videos, box, circle red bag

    private fun boxJson(now: Long) =
        mapOf("countdownSeconds" to maxOf(0L, (boxReadyAt - now + 999) / 1000), "remainingCount" to boxLeft)

    fun gameMessage(): Any {
        val now = System.currentTimeMillis()
        return mapOf(
            "serverTime" to now,
            "boxDetail" to boxJson(now),
            "circleRedBag" to mapOf(
                "isOpen" to (circleTurns < CIRCLE_TURNS),
                "detail" to mapOf("duration" to 9, "reward" to CIRCLE_REWARD, "count" to CIRCLE_TURNS),
            ),
            "selectList" to listOf(3, 10),
            "historyLimit" to 100,
            "firstComingShow" to mapOf("isOpen" to false),
            "installTime" to installTime,
            "isValid" to true,
            "state" to 0,
            "rewardRange" to listOf(100, 500),
            "checkState" to checkState,
            "status" to 1,
        )
    }

    /**
     * A watched reward video pays ecpm / 10 coins (at least 10). A box video also opens the box, which then waits
     * [BOX_WAIT_MS]. With no ads left, or a box that is not ready, the view is refused (id and bonus -1).
     */
    fun lookVideo(request: Request): Any {
        val now = System.currentTimeMillis()
        val ecpm = request.long("num")
        val box = request.string("desc") == "box"
        if (leftAds <= 0 || (box && (boxLeft <= 0 || boxReadyAt > now))) {
            return mapOf("info" to mapOf("id" to -1, "bonus" to -1, "time" to now), "leftAds" to leftAds, "boxDetail" to boxJson(now))
        }
        val bonus = maxOf(ecpm / 10, 10L)
        leftAds--
        watched++
        coins += bonus
        if (box) {
            boxLeft--
            boxReadyAt = now + BOX_WAIT_MS
            boxAwards++
        }
        return mapOf(
            "info" to mapOf("id" to watched, "bonus" to bonus, "time" to now),
            "leftAds" to leftAds,
            "boxDetail" to boxJson(now),
            "redBagDetail" to mapOf(
                "shouldShow" to (request.string("addRedBag") == "true"), "bonusAmount" to bonus, "awardCount" to boxAwards,
            ),
        )
    }

    /** Pays one full turn of the circle red bag, up to [CIRCLE_TURNS] a day. */
    fun claimCircleRedBag(): Any {
        if (circleTurns >= CIRCLE_TURNS) throw Refusal(4, "今日转圈红包已领完")
        circleTurns++
        coins += CIRCLE_REWARD
        return mapOf("amount" to CIRCLE_REWARD, "count" to circleTurns)
    }

    fun reportTime(request: Request): Any {
        reportedSeconds = request.long("time")
        return mapOf("time" to reportedSeconds)
    }

    /** The app's remote settings: the QQ group on the mine page and the withdraw page's customer service. */
    fun config(): Any = mapOf("qq" to "865201473", "qqAndroidKey" to "hjtdQqGroupKey", "qqShow" to true, "kfUrl" to "https://kf.example.com/")

    fun reportTaskVideo(): Any {
        taskVideos++
        return mapOf("count" to taskVideos)
    }

    // ---- episodes

    /** The episodes unlocked for a video, in the order the app sent them. */
    fun unlockedSets(request: Request): Any = mapOf("sets" to (unlocked[request.long("videoId")]?.toList() ?: emptyList()))

    fun unlock(request: Request): Any {
        val videoId = request.long("videoId")
        val sets = request.ints("sets")
        if (sets.isEmpty()) throw Refusal(1, "参数错误：sets")
        val all = unlocked.getOrPut(videoId) { mutableSetOf() }
        all += sets
        return mapOf("videoId" to videoId, "sets" to all.toList())
    }

    // ---- inviter and version

    fun verifyInviteCode(request: Request): Any {
        val code = request.string("code") ?: ""
        val inviter = inviters[code] ?: throw Refusal(2, "邀请码无效")
        return mapOf("masterName" to inviter.name, "headUrl" to inviter.head, "inviteCode" to code)
    }

    fun bindMaster(request: Request): Any {
        val inviter = inviters[request.string("code") ?: ""] ?: throw Refusal(2, "邀请码无效")
        if (master != null) throw Refusal(3, "已绑定邀请人")
        master = inviter.id
        return mapOf("bound" to true, "masterId" to inviter.id)
    }

    /** The newest version there is (tests set another one through StandInServer.setLatestVersion). */
    var latestVersion = LATEST_VERSION

    /** A newer version exists when the app's version (compared part by part) is below [latestVersion]. */
    fun checkVersion(request: Request): Any {
        val mine = request.version.split('.').map { it.toIntOrNull() ?: 0 }
        val latest = latestVersion.split('.').map { it.toInt() }
        val older = latest.indices.firstOrNull { (mine.getOrNull(it) ?: 0) != latest[it] }
            ?.let { (mine.getOrNull(it) ?: 0) < latest[it] } ?: false
        return mapOf(
            "hasNew" to older, "versionName" to latestVersion, "content" to "修复已知问题，提升播放体验",
            "url" to "https://hjtd.prod.example/download",
        )
    }

    companion object {
        const val RATE = 1000
        const val DAILY_CASH_WITHDRAWALS = 1
        val SIGN_REWARDS = listOf(100L, 200L, 300L, 400L, 500L, 600L, 1000L)
        const val BIG_REDBAG = 1000L
        const val NEWCOMER_REWARD = 1000L
        const val CIRCLE_TURNS = 10
        const val CIRCLE_REWARD = 100L
        const val BOX_WAIT_MS = 300_000L
        const val LATEST_VERSION = "1.0.2"
    }
}
