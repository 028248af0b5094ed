package j3

import okhttp3.ConnectionPool
import java.util.concurrent.TimeUnit

// OkHttp's connection pool with its default sizes: 5 idle connections kept for 5 of the unit.
fun g_2(timeUnit: TimeUnit) = ConnectionPool(5, 5, timeUnit)
