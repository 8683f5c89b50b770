package de.cylazo.isp.osak.oscp.containment

import de.cylazo.isp.osak.oscp.entry.EntryWithDetail
import org.ornet.softice.consumer.{OSCPConnectionLostHandler, OSCPConsumer}
import scala.collection.mutable.ArrayBuffer
import scalafx.Includes._
import scalafx.application.Platform

/** Represents the network/subnet/? all devices are connected to */
class Network extends EntryWithDetail {
  element = "Network"

  val consumers = new ArrayBuffer[Consumer]()

  def findByUdi(udi : String) : Option[MDS] = consumers.foldLeft[Option[MDS]](None) {
    case (Some(mds), _) => Some(mds)
    case (None, consumer) => consumer.findByUdi(udi)
  }

  def addConsumer(consumer : OSCPConsumer): Unit = {
    val consumerObject = new Consumer(consumer, this) // TODO make ip available in EntryWithDetail?
    consumer.setConnectionLostHandler(new OSCPConnectionLostHandler() {
      override def onConnectionLost(oscpConsumer: OSCPConsumer): Unit = {
        consumer.close() // TODO is this allowed?
        Platform.runLater {
          // TODO make keep alive count and interval configurable
          // TODO currently don't know how to check for referenced items removed or not
          consumerObject.treeItemChilds.foreach(Network.this.treeItem.children -= _)
          consumers -= consumerObject
        }
      }
    })
    consumers += consumerObject
  }

}
