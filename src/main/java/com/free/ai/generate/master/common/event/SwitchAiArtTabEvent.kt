package com.free.ai.generate.master.common.event

/**
 * Posted on EventBus to bring the home screen to its AI art tab.
 */
class SwitchAiArtTabEvent
