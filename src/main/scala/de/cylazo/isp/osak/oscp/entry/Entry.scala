/*
 * Models entries shown in a ScalaFX tree. Each Entry wraps itself in its own TreeItem, holds
 * observable element, term code and info strings, and may carry a handle used to search its
 * subtree. EntryWithDetail mirrors those setters, including the handle, into an observable list of
 * Detail rows keyed by attribute name. EntryWithText only adds a text property.
 */
package de.cylazo.isp.osak.oscp.entry

import org.ornet.cdm.{InstanceIdentifier, LocalizedText}
import scalafx.beans.property.StringProperty
import scalafx.collections.ObservableBuffer
import scalafx.scene.control.TreeItem

sealed abstract class Entry {
  val elementProperty = new StringProperty(this, "Element", "")
  val termCodeProperty = new StringProperty(this, "Term Code", "")
  val infoProperty = new StringProperty(this, "Info", "")
  var infoAttribute: String = "Info"

  val treeItem = new TreeItem[Entry](this)

  def element: String = elementProperty.value
  def element_=(arg: String) {
    elementProperty.value = arg
  }

  def termCode: String = termCodeProperty.value
  def termCode_=(arg: String) {
    termCodeProperty.value = arg
  }

  def info: String = infoProperty.value
  def info_=(arg: String) {
    infoProperty.value = arg
  }
  /**
   * The attribute must be set before the value, because EntryWithDetail's info setter files the
   * value under infoAttribute.
   */
  def info(attribute: String, arg: String): Unit = {
    infoAttribute = attribute
    info_=(arg)
  }

  private var _handle: Option[String] = None
  def handle_=(arg: String) { _handle = Some(arg) }
  def handle: Option[String] = _handle

  /**
   * Returns this entry on a handle match, otherwise the first match among the children in order,
   * searching each child's whole subtree before moving to the next. An entry with no handle never
   * matches itself.
   */
  def findByHandle(targetHandle: String): Option[Entry] = handle match {
    case Some(h) if h == targetHandle => Some(this)
    case _ =>
      treeItem.children.foldLeft(None: Option[Entry]) { (acc, child) => acc match {
        case Some(res) => Some(res)
        case None => child.getValue.findByHandle(targetHandle)
      }}
  }
}

abstract class EntryWithDetail extends Entry {

  val details = new ObservableBuffer[Detail]()

  /**
   * A null or empty value removes the row for this attribute. A non-empty value updates the first
   * row with that attribute, which refreshes its timestamp, or appends a new row.
   */
  def detail(attribute: String, value: String): Unit = if (value != null && value.nonEmpty) {
    val detail = details.find(_.attribute == attribute)
    detail match {
      case Some(detail) => detail.value = value
      case None => details += new Detail(attribute, value)
    }
  } else {
    val detail = details.find(_.attribute == attribute)
    detail match {
      case Some(detail) => details.remove(detail)
      case None =>
    }
  }

  def detail(attribute: String): Option[String] = details.find(_.attribute == attribute).map(_.value)

  /**
   * For root r and extension x this stores the row "name (r)" with value x; a null extension
   * stores nothing.
   */
  def detailInstance(name: String, instance: InstanceIdentifier): Unit = {
    val extension = instance.getExt
    if (extension != null)
      detail(name + " (" + instance.getRoot + ")", extension)
  }

  def detailLocalizedTextList(name: String, list: List[LocalizedText]): Unit = {
    for (s <- list) {
      val attributeExtension = if (s.getLang != null && s.getLang.nonEmpty) " (" + s.getLang + ")" else ""
      detail(name + attributeExtension, s.getValue)
    }
  }

  override def element_=(arg: String) {
    super.element_=(arg)
    detail("Element", arg)
  }
  override def termCode_=(arg: String) {
    super.termCode_=(arg)
    detail("Term Code", arg)
  }
  override def info_=(arg: String) {
    super.info_=(arg)
    detail(infoAttribute, arg)
  }

  override def handle_=(arg: String) {
    super.handle_=(arg)
    detail("Handle", arg)
  }
}

abstract class EntryWithText extends Entry {
  val textProperty = new StringProperty(this, "Text", "")

  def text: String = textProperty.value
  def text_=(arg: String) {
    textProperty.value = arg
  }
}
