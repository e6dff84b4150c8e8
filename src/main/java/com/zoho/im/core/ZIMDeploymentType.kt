package com.zoho.im.core

/**
 * This Class Specifies the deployment type between sandbox and production.
 */
enum class ZIMDeploymentType { SANDBOX, PRODUCTION }
