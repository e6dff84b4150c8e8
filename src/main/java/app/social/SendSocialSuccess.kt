package app.social

import app.provider.BackgroundTask

/** The result of a social channel request that the server accepted. */
class SendSocialSuccess : BackgroundTask.TaskResult
