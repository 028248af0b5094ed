package client

import r3.Retrofit

// loadTodayBible이 한 번 만든 클라이언트를 보관한다
object ApiClientHolder {
    @JvmField
    var retrofit: Retrofit? = null
}
