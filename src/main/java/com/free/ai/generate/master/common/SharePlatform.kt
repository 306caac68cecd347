/*
 * Enumerates share targets: five named platforms plus OTHER.
 */
package com.free.ai.generate.master.common

enum class SharePlatform { TIKTOK, WHATSAPP, TWITTER, FACEBOOK, INSTAGRAM, OTHER }
