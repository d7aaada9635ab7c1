package app.monitoring

/**
 * The owner a RemoteMonitor reports to.
 */
interface MonitoringListener
