package com.branodex.zongjieclientandroid.ui;

/**
 * 可右滑返回的二级页面基类
 */
public class BaseBackActivity extends BaseActivity {
}
