/*
 * Builds the tree node for a channel: each metric descriptor is turned into a child node of the
 * matching metric class, and the channel's alert system, when it has one, is appended after the
 * metrics.
 */
package de.cylazo.isp.osak.oscp.containment

import de.cylazo.isp.osak.oscp.metrics._
import de.cylazo.isp.osak.oscp.alerts.AlertSystem
import org.ornet.cdm._
import scalafx.scene.control.TreeItem

import scala.collection.JavaConversions._

/**
  * A consumer representation of ChannelDescriptor
  *
  * @param mds MDS
  * @param channelDescriptor descriptor of the channel
  */
class Channel(val mds: MDS, channelDescriptor: ChannelDescriptor) extends DescriptorEntry(channelDescriptor) {
  def channel = channelDescriptor

  element = "Channel"

  val metrics: List[MetricDescriptor] = channelDescriptor.getMetrics.toList

  metrics.foreach{
    // Case order matters: the enum case comes before the string case so that enum descriptors, if
    // they are also string descriptors, get the enum node.
    case stringMetricDescriptor: EnumStringMetricDescriptor => treeItem.children += new EnumStringMetric(this, stringMetricDescriptor).treeItem
    case stringMetricDescriptor: StringMetricDescriptor => treeItem.children += new StringMetric(this, stringMetricDescriptor).treeItem
    case numericMetricDescriptor: NumericMetricDescriptor => treeItem.children += new NumericMetric(this, numericMetricDescriptor).treeItem
    case realTimeSampleArrayMetricDescriptor: RealTimeSampleArrayMetricDescriptor => treeItem.children += new StreamMetric(this, realTimeSampleArrayMetricDescriptor).treeItem
    // Any other metric kind gets no node; this catch-all keeps the match from throwing a
    // MatchError.
    case default =>
  }

  if(channelDescriptor.getAlertSystem != null)
    treeItem.children += new AlertSystem(mds, channelDescriptor.getAlertSystem).treeItem

}
