package com.biz.yuanyue.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.biz.yuanyue.R

/**
 * The launcher and home screen.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
