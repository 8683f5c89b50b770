package de.cylazo.isp.osak.oscp.containment

import de.cylazo.isp.osak.oscp.entry._
import org.ornet.cdm._
import org.ornet.softice.consumer._
import scalafx.scene.control.TreeItem

import scala.collection.JavaConversions._

/**
  * Wraps a consumer and adds the tree items of its MDSs to the network.
  *
  * @param consumer the connected consumer
  * @param root Used for displaying in the Model
  */
class Consumer(val consumer: OSCPConsumer, val root: Network) {

  val mdss:List[MDSDescriptor] = consumer.getMDDescription.getMDSDescriptors.toList

  val treeItemChilds:List[TreeItem[Entry]] = mdss.collect {
    // Only Hydra MDS descriptors become tree items; other kinds are dropped.
    case hydraMDSDescriptor: HydraMDSDescriptor => new MDS(consumer, hydraMDSDescriptor).treeItem
  }

  treeItemChilds.foreach(root.treeItem.children += _)

  /**
   * Returns the first MDS whose UDI equals udi, or None if no MDS matches or has metadata.
   */
  def findByUdi(udi:String):Option[MDS] = {
    treeItemChilds.map(_.getValue).collect {
      case mds: MDS => mds
    }.find(mds => mds.mdsDescriptor.getMetaData != null
              && mds.mdsDescriptor.getMetaData.getUDI != null
              && mds.mdsDescriptor.getMetaData.getUDI == udi)
  }

}
