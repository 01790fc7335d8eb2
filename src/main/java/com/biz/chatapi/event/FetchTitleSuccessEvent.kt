package com.biz.chatapi.event

/**
 * @Description 拉取分组成功
 */
class FetchTitleSuccessEvent
